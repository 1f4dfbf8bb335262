/*
 * Maps a row of pbx.m_gatewaycontroller to a JPA entity: a gateway code, a description, a channel
 * limit, the last state and when it changed, and the rCoc flag. Lombok generates accessors and
 * constructors, and UuidUpdateListener is registered as its entity listener.
 */
package com.welrozo.db.telephony.pbx.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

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
@Table(schema = "pbx", name = "m_gatewaycontroller")
@EntityListeners(UuidUpdateListener.class)
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class GatewayController implements UuidUpdatable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    @Column(name = "createdon")
    private LocalDateTime createdOn;
    @Column(name = "gatewaycode")
    private String gatewayCode;
    private String description;
    @Column(name = "channellimit")
    private Integer channelLimit;
    @Column(name = "laststate")
    private String lastState;
    @Column(name = "laststatechanged")
    private LocalDateTime lastStateChanged;
    @Column(name = "rcoc")
    private Boolean rCoc;

}
