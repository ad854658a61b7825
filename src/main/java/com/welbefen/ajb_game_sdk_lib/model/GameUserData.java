/*
 * Bundles a player's reward list and wallet into one object; both stay null until their setters
 * run.
 */
package com.welbefen.ajb_game_sdk_lib.model;

import java.util.List;

public class GameUserData {

	//玩家的奖励数据
	List<Reward> listReward;
	//玩家的钱包数据
	Wallet wallet;
	
	
	public List<Reward> getListReward() {
		return listReward;
	}
	public void setListReward(List<Reward> listReward) {
		this.listReward = listReward;
	}
	public Wallet getWallet() {
		return wallet;
	}
	public void setWallet(Wallet wallet) {
		this.wallet = wallet;
	}
	
	
	
}
