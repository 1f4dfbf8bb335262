-- Views of the telemetry database that the entities and reports read, over the tables of
-- 01-tables.sql.

-- The asset categories under the name the alert history reads (coralnms.category).
CREATE OR REPLACE VIEW coralnms.m_category AS
SELECT c.id,
       c.code,
       c.description
  FROM coralnms.category c;

-- Placeholder: the agent performance report (AgentPerformanceDailyCSVService) reads agents'
-- login, break, after-call-work and call states from user_status_details, but no table here keeps
-- that history, so this view has those columns and no rows.
CREATE OR REPLACE VIEW public.user_status_details AS
SELECT NULL::text AS user_name,
       NULL::text AS status,
       NULL::bigint AS start_epoch,
       NULL::bigint AS end_epoch
 WHERE false;
