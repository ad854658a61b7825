/*
 * Declares persistence for per-thread download progress keyed by URL. It also keeps a separate
 * record of finished downloads that maps each URL to a saved file path.
 */
package com.norvivik.solvelia.game.dao;

import com.norvivik.solvelia.game.model.DownLoadInfo;

import java.util.List;

public interface DownLoadDao {
	public boolean hasNoInfos(String urlstr);

	public void saveInfos(List<DownLoadInfo> infos);

	public List<DownLoadInfo> getInfos(String urlstr);

	public void updataInfos(int threadId, int pos, String urlstr);

	public void closeDb();

	public void delete(String url);

	public void saveDownInfo(String url, String filepath);

	public boolean isDownOver(String url);

	public void deleteDownOverInfo(String url);

	public String getFilepath(String url);

}
