/*
 * Holds one user-defined memo text with its integer id; the no-argument constructor starts with id
 * 0 and an empty text.
 */
package com.lanridor.miranote.model;

public class CustomMemo {
	private int id;
	private String customMemo;
	
	public CustomMemo() {
		id = 0;
		customMemo = "";
	}
	
	public CustomMemo(int id, String customMemo) {
		this.id = id;
		this.customMemo = customMemo;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
	public void setCustomMemo(String customMemo) {
		this.customMemo = customMemo;
	}
	
	public String getCustomMemo() {
		return customMemo;
	}
	
}
