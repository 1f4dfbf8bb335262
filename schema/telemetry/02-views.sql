-- Views of the telemetry database that the entities and reports read, over the tables of
-- 01-tables.sql.

-- The asset categories under the name the alert history reads (coralnms.category).
CREATE OR REPLACE VIEW coralnms.m_category AS
SELECT c.id,
       c.code,
       c.description
  FROM coralnms.category c;

-- The agents' login, break, after-call-work and call states that the switch writes, which the
-- agent performance report (AgentPerformanceDailyCSVService) sums.
CREATE TABLE IF NOT EXISTS public.user_status_details (
    user_name text,
    status text,
    start_epoch bigint,
    end_epoch bigint
);
