package com.alnetix;

/** One line of a chat: text or, when mic is "yes", the URL of a voice clip in info. */
public class ChatMsgEntity {
	private String info, date, mic, spk_to, imagename, userid;
	private boolean msgType;

	public String getInfo() { return info; }
	public void setInfo(String info) { this.info = info; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public String getMic() { return mic; }
	public void setMic(String mic) { this.mic = mic; }
	public String getSpk_to() { return spk_to; }
	public void setSpk_to(String spk_to) { this.spk_to = spk_to; }
	public void setImagename(String imagename) { this.imagename = imagename; }
	public void setUserid(String userid) { this.userid = userid; }
	public boolean getMsgType() { return msgType; }
	public void setMsgType(boolean msgType) { this.msgType = msgType; }
}
