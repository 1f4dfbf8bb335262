-- The first user, admin, with the first password Admin@123 (README); BootstrapController links
-- it to ROLE_ADMIN at start.
insert into m_user (username, password, description, enabled, failedattempts, accountexpired, accountlocked, credentialsexpired, lastpasswordchange)
select 'admin', '$2a$10$CYNhZh50vWnLAhkNikN8q.BK577btqYHkceEpUf70YErzMmxWDyiy', 'Administrator', 1, 0, false, false, false, current_date
where not exists (select 1 from m_user where username = 'admin');
