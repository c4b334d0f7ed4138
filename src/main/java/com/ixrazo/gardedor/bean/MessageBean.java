/*
 * Serializable message record with order link, count, text, date, type, read state and raw JSON,
 * all as strings.
 */
package com.ixrazo.gardedor.bean;

import java.io.Serializable;

public class MessageBean implements Serializable{
	
	/**
	 * A fixed serialVersionUID keeps stored MessageBean objects readable after compatible field
	 * changes; without it the runtime works one out from the class shape.
	 */
	private static final long serialVersionUID = -3943242879052869133L;

	public String id;
	public String order_id;
	public String msg_num;
	public String message; //消息内容
	public String c_on;     //消息日期
	public String type;
	public String is_read;
	/**
	 * Holds JSON as plain text; nothing in this class parses it.
	 */
	public String json_data;
	public String obj_id;
	public String uid;
	
	@Override
	public String toString() {
		return "MessageBean [id=" + id + ", order_id=" + order_id
				+ ", msg_num=" + msg_num + ", message=" + message + ", c_on="
				+ c_on + ", type=" + type + ", is_read=" + is_read
				+ ", json_data=" + json_data + ", obj_id=" + obj_id + ", uid="
				+ uid + "]";
	}
	
}
