/*
 * Maps username and department pairs in user_department as free strings. There is no uniqueness
 * constraint, so one username can appear in several rows. Like RluLocation, it declares no uuid
 * field and no @PrePersist hook.
 */
package com.welrozo.db.users.main.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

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
@Getter
@Setter
@Table(name = "user_department")
@EntityListeners(UuidUpdateListener.class)
@NoArgsConstructor
@AllArgsConstructor
public class UserDepartment implements UuidUpdatable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String username;
    private String department;
}
