package com.norvivik.solvelia.shop.dao;

import android.support.annotation.Nullable;
import android.support.annotation.Size;

import com.norvivik.solvelia.shop.model.SHKCity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * getCodes returns exactly three codes: province, city and area. findCity may return null when
 * nothing matches. getZone takes 0 for any code that is not given. getAllCities(String[]) groups
 * its result by the zone strings passed in.
 */
public interface ICityDao {
	/**
	 * 获取所有市
	 * @return
	 */
	public ArrayList<SHKCity> getAllCities();

	/**
	 * 获取所有市总数
	 * @return
     */
	public int getAllCityCount();
	/**
	 * 根据层级获取相关的市列表
	 * @return
     */
	public List<SHKCity> getCitiesByLevel(int level);

	/**
	 *根据string[]级别获取所有分区 如zone[1,2,3]
	 */
	public Map<String, List<SHKCity>> getAllCities(String[] zone);
	/**
	 * 获取所有有下级的市 1省
	 */
	public List<SHKCity> getChildrenCities(int parentId);
	/**
	 * 获取所有热门城市
	 * @return
	 */
	public List<SHKCity> getHotCities();
	/**
	 * 根据名称获取城市
	 * @param name
	 * @return
	 */
	public SHKCity getCityByName(String name);
	/**
	 * 获取区域名称
	 * @param provinceCode 都不填传0
	 * @param cityCode
	 * @param areaCode
	 * @return
	 */
	public String getZone(int provinceCode, int cityCode, int areaCode);
	/**
	 * 获取区域码
	 * @param province
	 * @param city
	 * @param area
	 * @return 三位数的数组 province,city,area
	 */
	@Size(3)
	public int[] getCodes(String province, String city, String area);
	/**
	 * 根据市的id获取城市
	 * @param id
	 * @return
	 */
	public SHKCity getCity(int id);

	/**
	 * 模糊查询相关联的城市
	 * @param name
	 * @return
     */
	public ArrayList<SHKCity> searchCitiesByLikeName(String name);
	/**
	 * 查询指定的市
	 * @param province
	 * @param city
	 * @return
	 */
	public
	@Nullable
	SHKCity findCity(String province, String city);
}
