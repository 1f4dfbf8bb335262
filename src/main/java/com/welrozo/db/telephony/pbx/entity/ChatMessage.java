/*
 * Maps a chat message row of pbx.m_chatmessage as a JPA entity holding sender, receiver, type, a
 * users value and an epoch number, with Lombok accessors and constructors.
 */
package com.welrozo.db.telephony.pbx.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(schema = "pbx", name = "m_chatmessage")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EntityListeners(UuidUpdateListener.class)
public class ChatMessage implements UuidUpdatable{
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	private Long epoch;
	private String sender;
	private String receiver;
	private String type;
	private String users;
	@Column(name = "msgdetail")
	private String messageDetails;
}
