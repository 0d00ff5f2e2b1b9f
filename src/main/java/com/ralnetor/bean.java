/*
 * Holds one help request as 16 string fields, each with a getter and setter that store and return
 * the value unchanged. The fields carry the same names as the JSON keys listed in KEYS of
 * bang_renwu, so a row fetched there can be copied field by field. No setter checks or converts
 * its input. Every field is null until it is set.
 */
package com.ralnetor;

/** One help request of the home page's list. */
public class bean {
	/**
	 * All values, counts and amounts included, are kept as strings just as they arrive in the
	 * JSON, so any parsing is left to the code that reads them.
	 */
	private String idx, people, address, phone, image_url, spk_url, sex, moneys, b_info,
			help_type, times, zt, myname, photo, yuanxi, userid;

	public String getIdx() { return idx; }
	public void setIdx(String idx) { this.idx = idx; }
	public String getPeople() { return people; }
	public void setPeople(String people) { this.people = people; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getImage_url() { return image_url; }
	public void setImage_url(String image_url) { this.image_url = image_url; }
	public String getSpk_url() { return spk_url; }
	public void setSpk_url(String spk_url) { this.spk_url = spk_url; }
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
	public String getMoneys() { return moneys; }
	public void setMoneys(String moneys) { this.moneys = moneys; }
	public String getB_info() { return b_info; }
	public void setB_info(String b_info) { this.b_info = b_info; }
	public String getHelp_type() { return help_type; }
	public void setHelp_type(String help_type) { this.help_type = help_type; }
	public String getTimes() { return times; }
	public void setTimes(String times) { this.times = times; }
	public String getZt() { return zt; }
	public void setZt(String zt) { this.zt = zt; }
	public String getMyname() { return myname; }
	public void setMyname(String myname) { this.myname = myname; }
	public String getPhoto() { return photo; }
	public void setPhoto(String photo) { this.photo = photo; }
	public String getYuanxi() { return yuanxi; }
	public void setYuanxi(String yuanxi) { this.yuanxi = yuanxi; }
	public String getUserid() { return userid; }
	public void setUserid(String userid) { this.userid = userid; }
}
