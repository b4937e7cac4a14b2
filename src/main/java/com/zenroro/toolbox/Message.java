/*
 * Holds one chat message for the chat list: its time, its text, the comMsg flag that marks who
 * sent it, and the head value shown with it, all plain fields with getters and setters.
 */
package com.zenroro.toolbox;

/*
 * 一条聊天消息
 */
public class Message {
	private String time;
	private String message;
	// true: 自己发的
	private boolean comMsg;
	private String head;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isComMsg() {
		return comMsg;
	}

	public void setComMsg(boolean comMsg) {
		this.comMsg = comMsg;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}
}
