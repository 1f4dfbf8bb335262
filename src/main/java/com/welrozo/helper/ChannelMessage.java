package com.welrozo.helper;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A message for the web socket clients: published on the channel named by topic (for example
 * "dm_101_alert"), with a sub-topic, the number it concerns and its text in name.
 */
@Getter
@Setter
@ToString
public class ChannelMessage {

	/**
	 * A plain mutable holder: every field starts null, and toString prints all four.
	 */
	private String topic;
	private String subTopic;
	private String number;
	private String name;
}
