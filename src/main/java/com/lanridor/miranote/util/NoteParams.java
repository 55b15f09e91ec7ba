package com.lanridor.miranote.util;

// 여러 클래스에서 사용하는 static final 상수를 모아놓은 클래스
public class NoteParams {
	
	// 리스트 액티비티에서 노트 모드 구분값
	public static final int SELECT_NONE = -1;
	/**
	 * These equal the note types 0 and 1 that the list checks.
	 */
	public static final int SELECT_MEMO = 0;
	public static final int SELECT_DDAY = 1;
	
	// 에디트 액티비티에서 에디트 모드 구분값
	public static final int EDITMODE_NEW = 0;
	/**
	 * Sent in the "EDIT_FLAG" intent extra.
	 */
	public static final int EDITMODE_EDIT = 1;
	public static final int EDITMODE_WIDGET = 2;
}
