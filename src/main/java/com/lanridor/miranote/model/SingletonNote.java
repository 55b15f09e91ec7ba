/*
 * Process-wide holder for one shared Note, which DdayActivity reads in edit mode.
 */
package com.lanridor.miranote.model;

public class SingletonNote {
	private static volatile SingletonNote instance = null;
	private Note note = null;
	
	private SingletonNote(){}
	
	/**
	 * Double-checked locking on the volatile field creates the instance once.
	 */
	public static SingletonNote getInstance() {
		if (instance == null) {
			synchronized (SingletonNote.class) {
				if (instance == null) {
					instance = new SingletonNote();
				}
			}
		}
		return instance;
	}
	
	public void setNote(Note note) {
		this.note = note;
	}
	
	public Note getNote() {
		return note;
	}
}
