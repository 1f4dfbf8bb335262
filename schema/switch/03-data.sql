-- the one system configuration row that SystemConfigService reads and updates (first row of pbx.m_systemconfigs)
insert into pbx.m_systemconfigs (maxsmstry, noofoldday_smssend)
    select 1, 1 where not exists (select 1 from pbx.m_systemconfigs);
