/*
 * Serializable value object for one note: its text, font and background styling, photo settings,
 * type, d-day and alarm fields, all reached through plain getters and setters. The constructor
 * delegates to init, which is public so an existing instance can be reset to the same defaults
 * later. Colors are stored as six-digit hex strings without a leading sign, such as the default
 * "000000" text on a "ffffff" background. DdayActivity fills one with a note type, title, memo,
 * d-day millis and save time before handing it to NoteLocalDao.
 */
package com.lanridor.miranote.model;

import java.io.Serializable;

public class Note implements Serializable {
	private int id;
	private int widgetId;
	private String title;
	private String memo;
	private String fontColor;
	private int fontSize;
	private boolean bold;
	private boolean italic;
	private String bgColor;
	private int bgAlpha;
	private String bgBorderColor;
	/**
	 * Save time in milliseconds; DdayActivity writes the current time here on every save.
	 */
	private long date;
	private String photo;
	private int photoRotate;
	private int noteType;
	private int photoAlign;
	private int titleHide;
	private int memoAlign;
	private long dday;  // dday의 날짜 (ms)
	private long alarmDate;
	private int alarmCycle; //알람 반복주기
	private int roundedBg;   // 노트의 배경 형태
	
	
	
	public void setDday(long input){
		dday = input;
	}
	
	public long getDday(){
		return dday;
	}
	
	public void setAlarmDate(long input){
		alarmDate = input;
	}
	
	public long getAlarmDate(){
		return alarmDate;
	}
	
	public void setAlarmCycle(int input){
		alarmCycle = input;
	}
	
	public int getAlarmCycle(){
		return alarmCycle;
	}
	
	public void setRoundedBg(int input){
		roundedBg = input;
	}
	
	public int getRoundedBg(){
		return roundedBg;
	}
	
	public Note(){
		init();
	}

	/**
	 * Every string field gets a non-null default except photo and bgBorderColor, which start as
	 * null, so readers of those two must handle null; all numeric fields besides fontSize and
	 * bgAlpha start at 0.
	 */
	public void init() {
		id = 0;
		widgetId = 0;
		title = "";
		memo = "";
		fontColor = "000000";
		fontSize = 18; // Default fontSize
		bold = false;
		italic = false;
		bgColor = "ffffff"; // Default bg color ( white )
		bgAlpha = 100; // Default bg alpha ( full )
		bgBorderColor = null;
		date = 0;
		photo = null;
		noteType = 0;
		photoRotate = 0;
		photoAlign = 0;
		titleHide = 0;
		memoAlign = 0; 
		dday = 0;
		alarmDate = 0;
		alarmCycle = 0;
		roundedBg = 0;
	}
	
	public void setMemoAlign(int input){
		memoAlign = input;
	}
	
	public int getMemoAlign(){
		return memoAlign;
	}
	
	public void setTitleHide(int input){
		titleHide = input;
	}
	
	public int getTitleHide(){
		return titleHide;
	}
	
	public void setPhotoAlign(int input){
		photoAlign = input;
	}
	
	public int getPhotoAlign(){
		return photoAlign;
	}
	
	public void setNoteType(int input){
		noteType = input;
	}
	
	public int getNoteType(){
		return noteType;
	}
	
	public void setPhotoRotate(int input){
		photoRotate = input;
	}
	
	public int getPhotoRotate(){
		return photoRotate;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
	public void setWidgetId(int widgetId) {
		this.widgetId = widgetId;
	}
	
	public int getWidgetId() {
		return widgetId;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
	public String getMemo() {
		return memo;
	}
	
	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}
	
	public String getFontColor() {
		return fontColor;
	}
	
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	
	public int getFontSize() {
		return fontSize;
	}
	
	/**
	 * Setter for bold despite its is-prefixed name; it shares the name with the getter below and
	 * is told apart only by the boolean argument.
	 */
	public void isBold(boolean isBold) {
		this.bold = isBold;
	}
	
	public boolean isBold() {
		return bold;
	}
	
	public void isItalic(boolean isItalic) {
		this.italic = isItalic;
	}
	
	public boolean isItalic() {
		return italic;
	}
	
	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}
	
	public String getBgColor() {
		return bgColor;
	}
	
	public void setBgAlpha(int bgAlpha) {
		this.bgAlpha = bgAlpha;
	}
	
	public int getBgAlpha() {
		return bgAlpha;
	}
	
	public void setBgBorderColor(String bgBorderColor) {
		this.bgBorderColor = bgBorderColor;
	}
	
	public String getBgBorderColor() {
		return bgBorderColor;
	}
	
	public void setDate(long date) {
		this.date = date;
	}
	
	public long getDate() {
		return date;
	}
	
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	
	public String getPhoto() {
		return photo;
	}
	
}
