-- Views of the coralapps database that the entities read (@Subselect entities), over the tables
-- of 01-tables.sql.

create schema if not exists pbx;

-- Placeholder: the call records of the switch (pbx.t_cdr) are not kept in this database and no
-- table here holds them, so this view has their columns and no rows.
CREATE OR REPLACE VIEW pbx.t_cdr AS
SELECT NULL::integer AS id,
       NULL::text AS uuid,
       NULL::text AS bridge_uuid,
       NULL::text AS caller_id_number,
       NULL::text AS caller_id_name,
       NULL::text AS destination_number,
       NULL::text AS context,
       NULL::text AS coral_app,
       NULL::text AS coral_billaccount,
       NULL::bigint AS coral_dialid,
       NULL::text AS cc_side,
       NULL::text AS cc_queue,
       NULL::text AS cc_agent,
       NULL::text AS digits_dialed,
       NULL::text AS pin_number,
       NULL::text AS hangup_cause,
       NULL::timestamp AS start_stamp,
       NULL::timestamp AS answer_stamp,
       NULL::timestamp AS end_stamp,
       NULL::integer AS duration,
       NULL::integer AS billsec
 WHERE false;

-- Call records with the call-centre queue they went through (callcenter.m_queue by system name).
CREATE OR REPLACE VIEW pbx.v_cdr AS
SELECT t.id,
       q.id AS queueid,
       q.description AS queuename,
       q.systemname,
       t.start_stamp,
       t.duration,
       t.caller_id_number,
       t.destination_number,
       CASE WHEN t.bridge_uuid IS NOT NULL OR coalesce(t.billsec, 0) > 0 THEN 'Answered' ELSE 'Not Answered' END AS callstatus,
       t.hangup_cause,
       t.billsec AS talktime,
       t.coral_app,
       t.pin_number,
       t.cc_agent,
       t.uuid
  FROM pbx.t_cdr t
  LEFT JOIN callcenter.m_queue q ON q.systemname = t.cc_queue;

-- Placeholder: no table holds the preview-dialing actions of agents, so this view has the
-- columns AgentActionReport reads and no rows.
CREATE OR REPLACE VIEW callcenter.m_previewdialingdata AS
SELECT NULL::text AS phonenumber,
       NULL::bigint AS campaign,
       NULL::text AS agentflow,
       NULL::timestamp AS agentactiontime,
       NULL::text AS agentaction
 WHERE false;

-- The queues each agent sits in (mod_callcenter tiers).
CREATE OR REPLACE VIEW public.view_agent_queue AS
SELECT a.name,
       b.queue,
       b."position"
  FROM public.agents a
  JOIN public.tiers b ON a.name = b.agent;

-- Dispositions of queue calls (callcenter.t_dynamicpopupdata rows of value type 'q'), with the
-- queue they belong to (matched by system name, as the call-back report does).
CREATE OR REPLACE VIEW callcenter.v_calldisposition_queue_new AS
SELECT a.recordcreatedby AS agentid,
       a.recordcreatedon,
       q.id AS queueid,
       q.description AS queuename,
       a.phonenumber,
       a.customerstatus,
       a.recordlastmodifiedon
  FROM callcenter.t_dynamicpopupdata a
  LEFT JOIN callcenter.m_queue q ON q.systemname = a.queue::text
 WHERE coalesce(a.valuetype, 'q') = 'q';

-- One row per uploaded lead (callcenter.t_uploadleaddata) with its upload (m_leadmaster, by
-- referid), campaign (m_campaign) and dial-out entry (m_dialout). A lead counts as DNC when it is
-- flagged so or its number is in m_dnd; as dialed once the dialer has set a status on its
-- dial-out entry or it was answered; as pending while its dial-out entry waits enabled and it is
-- not DNC.
-- Duplicates are never stored (the upload drops them) and nothing records abandoned leads: both
-- are 0.
CREATE OR REPLACE VIEW callcenter.vw_leadsummary AS
SELECT l.leaduploaddate, l.campaignid, l.campaign, l.filename, l.filepath, l.uniqueleadupload,
       l.campaignfromtime, l.campaignendtime, l.status,
       1 AS uploaded,
       l.dncl,
       0 AS duplicate,
       1 - l.dncl AS validupload,
       l.dialed,
       CASE WHEN l.dialed = 0 AND l.dncl = 0 AND l.dialoutid IS NOT NULL AND NOT l.dialoutdisabled THEN 1 ELSE 0 END AS dialingpending,
       l.answered,
       0 AS abondoned,
       l.markasdelete,
       l.lastdialedon,
       l.phonenumber,
       l.dialoutid
  FROM (SELECT m.recordcreatedon AS leaduploaddate,
               c.id AS campaignid,
               c.description AS campaign,
               m.filename,
               m.filepath,
               m.uniqueleadupload,
               concat_ws(' ', c.fromdate, c.fromtime) AS campaignfromtime,
               concat_ws(' ', c.todate, c.totime) AS campaignendtime,
               CASE WHEN coalesce(c.isdisabled, false) THEN 'Inactive' ELSE 'Active' END AS status,
               CASE WHEN lower(coalesce(u.isdnd, '')) IN ('true', 't', '1', 'y', 'yes')
                         OR EXISTS (SELECT 1 FROM callcenter.m_dnd x WHERE x.phoneno = u.phonenumber)
                    THEN 1 ELSE 0 END AS dncl,
               CASE WHEN d.status IS NOT NULL OR coalesce(u.answer, false) THEN 1 ELSE 0 END AS dialed,
               CASE WHEN coalesce(u.answer, false) THEN 1 ELSE 0 END AS answered,
               CASE WHEN coalesce(d.deleteleadmark, 0) = 1 THEN 'Yes' ELSE 'No' END AS markasdelete,
               c.lastdialout AS lastdialedon,
               u.phonenumber,
               d.id AS dialoutid,
               coalesce(d.isdisabled, false) AS dialoutdisabled
          FROM callcenter.t_uploadleaddata u
          JOIN callcenter.m_leadmaster m ON m.id = u.referid
          LEFT JOIN callcenter.m_campaign c ON c.id = m.campaign_id
          LEFT JOIN LATERAL (SELECT d1.id, d1.status, d1.isdisabled, d1.deleteleadmark
                               FROM callcenter.m_dialout d1
                              WHERE d1.t_uploadleaddata_id = u.id
                              ORDER BY d1.id DESC
                              LIMIT 1) d ON true) l;

-- The lead rows above, per campaign (CampaignSummaryView sums them).
CREATE OR REPLACE VIEW callcenter.vw_campaignsummary AS
SELECT campaign, campaignid, leaduploaddate, uploaded, dncl, duplicate, validupload,
       dialingpending, answered, abondoned, lastdialedon
  FROM callcenter.vw_leadsummary;

-- One row per lead with the outcome of its last call (pbx.t_cdr by dial id = its m_dialout id),
-- classed by the campaign's busy and not-reachable hangup causes.
CREATE OR REPLACE VIEW callcenter.vw_leaddialingsummary AS
SELECT l.campaign,
       l.phonenumber,
       l.uploaded::bigint AS uploaded,
       l.dialed::bigint AS dialed,
       CASE WHEN coalesce(r.calls, 0) > 1 THEN 'Yes' ELSE 'No' END AS redialed,
       CASE WHEN coalesce(r.calls, 0) > 1 THEN r.start_stamp END AS redialedon,
       l.dialingpending::bigint AS dialingpending,
       l.answered::bigint AS answered,
       CASE WHEN r.hangup_cause IS NOT NULL AND l.answered = 0
                 AND position(r.hangup_cause IN coalesce(c.busy_cause, '')) > 0 THEN 1 ELSE 0 END::bigint AS userbusy,
       CASE WHEN r.hangup_cause IS NOT NULL AND l.answered = 0
                 AND position(r.hangup_cause IN coalesce(c.not_reachable_cause, '')) > 0 THEN 1 ELSE 0 END::bigint AS notreachable,
       CASE WHEN r.hangup_cause IS NOT NULL AND l.answered = 0
                 AND position(r.hangup_cause IN coalesce(c.busy_cause, '')) = 0
                 AND position(r.hangup_cause IN coalesce(c.not_reachable_cause, '')) = 0 THEN 1 ELSE 0 END::bigint AS others,
       r.hangup_cause AS _hangup_cause,
       r.coral_dialid AS _coral_dialid,
       r.cc_agent AS _cc_agent,
       r.duration AS _duration,
       r.billsec AS _billsec,
       r.bridge_uuid AS _bridge_uuid
  FROM callcenter.vw_leadsummary l
  LEFT JOIN callcenter.m_campaign c ON c.id = l.campaignid
  LEFT JOIN LATERAL (SELECT t.hangup_cause, t.coral_dialid, t.cc_agent, t.duration, t.billsec,
                            t.bridge_uuid, t.start_stamp,
                            count(*) OVER () AS calls
                       FROM pbx.t_cdr t
                      WHERE t.coral_dialid = l.dialoutid
                      ORDER BY t.start_stamp DESC
                      LIMIT 1) r ON true;
