-- The one password configuration row: the limits of Constants (failed attempts, days without
-- sign-in, days of a password) and the password history limit; the rest take the column defaults.
insert into m_pwdconfig (maxattempt, lastlogin, expiredcredential, pwdchangehistory)
select 10, 60, 60, 10
where not exists (select 1 from m_pwdconfig);
