-- Views of the users database that the entities read; run at every start (CREATE OR REPLACE).

-- Each user with each of its roles: login name, display name, role short code and whether the
-- user is enabled ('Yes' or 'No').
CREATE OR REPLACE VIEW public.v_getuserinfo AS
SELECT u.id,
       u.username,
       u.description,
       r.shortcode AS rolecode,
       r.description AS rolename,
       CASE WHEN u.enabled = 1 THEN 'Yes' ELSE 'No' END AS enabled,
       u.emailid,
       u.contactno
  FROM public.m_user u
  JOIN public.m_userrole ur ON ur."user" = u.id
  JOIN public.m_role r ON r.id = ur.role;
