/*
 * Maps one archived CDR row in archiving.t_cdr_historical, with start and end epochs and the raw
 * record as JSON text. CdrHistoryRepository selects rows by comparing their startEpoch and
 * endEpoch against a requested range. On first persist, a random UUID is filled in when none was
 * given.
 */
package com.welrozo.db.telephony.archiving.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(schema = "archiving", name = "t_cdr_historical")
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
@EntityListeners(UuidUpdateListener.class)
public class CdrHistorical implements UuidUpdatable{

	/**
	 * This is an identity key from the database, so new rows should leave it null.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "uuid")
	private String uuid;

	@Column(name = "start_epoch")
    private Long startEpoch;

	@Column(name = "end_epoch")
    private Long endEpoch;

	@Column(name = "jsondata")
    private String jsonData; 

    @PrePersist
    public void generateUniqueId() {
        // An existing uuid is never overwritten, so imported rows keep theirs.
        if (this.uuid == null) {
            this.uuid = UUID.randomUUID().toString();
        }
    }
}
