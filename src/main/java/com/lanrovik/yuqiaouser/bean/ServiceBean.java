/*
 * Holds a service entry's name, contacts, address, phone, image, description and id.
 */
package com.lanrovik.yuqiaouser.bean;

public class ServiceBean {
	public String servicerName;
	public String contacts;
	public String address;
	public String phoneNumber;
	public String image;
	public String describe;
	public String serviceId;

}
