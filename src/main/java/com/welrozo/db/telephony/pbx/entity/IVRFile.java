/*
 * Maps rows of pbx.ivr_file to objects holding a file name, a description and a file group. Lombok
 * generates the accessors, a builder and both constructors, and UuidUpdateListener is attached for
 * JPA lifecycle callbacks.
 */
package com.welrozo.db.telephony.pbx.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@Entity
@Table(schema = "pbx", name = "ivr_file")
@NoArgsConstructor
@AllArgsConstructor
@EntityListeners(UuidUpdateListener.class)
public class IVRFile implements UuidUpdatable {
	/**
	 * The key is a file name the caller supplies, not a generated value. It must be set before
	 * persisting, and a second object with the same name addresses the same row.
	 */
	private @Id
	@Column(name = "filename") String fileName;
	private @Column(name = "description") String description;
	private @Column(name = "filegroup") String fileGroup;
}
