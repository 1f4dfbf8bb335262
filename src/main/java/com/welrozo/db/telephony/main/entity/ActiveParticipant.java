/*
 * Maps each phone extension to the department it currently counts toward, using a Hibernate entity
 * over a query rather than a table; the join rule is described on the department field.
 */
package com.welrozo.db.telephony.main.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

@Getter
@Entity
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EntityListeners(UuidUpdateListener.class)
@Subselect("""
        select distinct a.extension as participant_no,
        coalesce(c.department,a.department) as active_department
        from pbx.extensions a\s
        left join mcx_participant b on a.extension = b.participant_no
        left join (select extension,department from pbx.extensions where extension_type = 'ec') c on b.join_conference = c.extension
        where a.extension_type = 'phone'
        """)
public class ActiveParticipant implements UuidUpdatable {
    @Id
    @Column(name = "participant_no")
    private String participantNo;

    /**
     * Coalesced department: a phone in conference 900 (an 'ec' extension of department B) gets B;
     * with no mcx_participant row, it gets its own department.
     */
    @Column(name = "active_department")
    private String activeDepartment;
}
