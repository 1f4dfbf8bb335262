/*
 * After RunningService.base has been called, the test checks what start-up leaves behind. It looks
 * for the admin user's role in the users database and the user_logs table in the billing database
 * on the local PostgreSQL server, the token lifetime loaded into Constants, and two dial JSON
 * files under /etc/welrozo.
 */
package com.welrozo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.welrozo.helper.Constants;

import org.junit.jupiter.api.Test;

/** J01: the program starts through AppApplication.main and leaves what its start steps make. */
class J01StartTest {

	/**
	 * Opens a new JDBC connection as postgres with an empty password on each call and answers
	 * whether the query returns at least one row; try-with-resources closes the connection and the
	 * result set.
	 */
	private static boolean exists(String database, String sql) throws SQLException {
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + database, "postgres", "");
				ResultSet rs = c.createStatement().executeQuery(sql)) {
			return rs.next();
		}
	}

	@Test
	void startLeavesDatabasesSettingsAndFiles() throws Exception {
		// This call comes before any check, so the start steps have run when the checks begin; its
		// result is not used.
		RunningService.base();
		// The admin user must hold ROLE_ADMIN through m_userrole; "user" is quoted because it is a
		// reserved word in PostgreSQL.
		assertTrue(exists("users", "select 1 from m_userrole ur join m_user u on u.id = ur.\"user\" join m_role r on r.id = ur.role"
				+ " where u.username = 'admin' and r.shortcode = 'ROLE_ADMIN'"));
		// Only the table's presence is checked, in whatever schema of the billing database it
		// lies.
		assertTrue(exists("billing", "select 1 from information_schema.tables where table_name = 'user_logs'"));
		// /etc/default/coral: TOKEN-EXPIRATION-TIME = 24 hours
		assertEquals(24L * 60 * 60 * 1000, Constants.TOKEN_EXPIRATION_TIME.longValue());
		assertTrue(new File("/etc/welrozo/dashboards/dial.json").isFile());
		assertTrue(new File("/etc/welrozo/forms/dial.json").isFile());
	}
}
