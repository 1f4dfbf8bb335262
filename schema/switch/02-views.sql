-- Views and functions of the switch database that the entities and repositories read
-- (@Subselect entities, native queries), over the tables of 01-tables.sql.

-- One row per extension: the extension's own columns, its services from pbx.extensions_services
-- (dialing-isd/-std/-local/-intercom, dnd and VM give 1 or 0; the forward services give the
-- forwarded number, 0 when not set), its tenant code (column11 holds the tenant id) and its
-- manufacturer code.
CREATE OR REPLACE VIEW pbx.view_allextensionservice AS
SELECT e.id,
       e.extension,
       e.extension_type,
       e.extension_subtype,
       e.grouptype,
       e.name,
       coalesce(s.isd, 0)::bigint AS isd,
       coalesce(s.std, 0)::bigint AS std,
       coalesce(s.local, 0)::bigint AS local,
       coalesce(s.intercom, 0)::bigint AS intercom,
       coalesce(s.dnd, 0)::bigint AS dnd,
       coalesce(s.vm, 0)::bigint AS vm,
       coalesce(s.fwd_all, 0)::bigint AS fwd_all,
       coalesce(s.ext_fwd_all, 0)::bigint AS ext_fwd_all,
       coalesce(s.fwd_busy, 0)::bigint AS fwd_busy,
       coalesce(s.ext_fwd_busy, 0)::bigint AS ext_fwd_busy,
       coalesce(s.fwd_no_ans, 0)::bigint AS fwd_no_ans,
       coalesce(s.ext_fwd_no_ans, 0)::bigint AS ext_fwd_no_ans,
       e.did AS did_number,
       e.dod AS dod_number,
       e.cfnatime,
       e.videocall,
       e.enablevideocall,
       e.wavfilename,
       e.pcma, e.pcmu, e.g722, e.g723, e.g726, e.g729, e.opus, e.vp8, e.h264, e.h263,
       e.dayinboundcos, e.dayoutboundcos, e.nightinboundcos, e.nightoutboundcos,
       e.primarydayinboundcos, e.primarydayoutboundcos, e.primarynightinboundcos, e.primarynightoutboundcos,
       e.secondarydayinboundcos, e.secondarydayoutboundcos, e.secondarynightinboundcos, e.secondarynightoutboundcos,
       e.imeinumber,
       e.timeoutinsecond,
       e.ringtime,
       e.company,
       e.department,
       e.designation,
       e.secretary,
       e.collaboration,
       e.accountcode,
       e.data,
       e.ext_groupid,
       e.pforkstr,
       e.record,
       e.autolift,
       e.emailid,
       e.rlucode,
       e.callwaitingstatus,
       e.ringbacktone,
       e.groupcode,
       e.iscampon_mode,
       e.campon_holdmusic,
       e.calleroverridetoholdparty,
       e.calltransfertovm,
       e.welcomegreeting,
       e.overflowtoboss,
       e.splitrecordingfile_inminutes,
       e.phonestatus,
       e.personalvmgreeting,
       e.column11,
       t.code,
       e.daymode, e.nightmode, e.nonworkingdata, e.nonworkingapp,
       e.manufacturerid,
       m.code AS manufacturercode,
       e.modeldetailid,
       e.modelcode,
       e.macid,
       e.password,
       e.sip_password,
       e.vm_password,
       e.srtp,
       e.zrtp,
       e.dsun, e.dmon, e.dtue, e.dwed, e.dthu, e.dfri, e.dsat,
       e.fromtime, e.totime, e.timezone, e.flexibletimings,
       e.monfromtime, e.montotime, e.tuefromtime, e.tuetotime, e.wedfromtime, e.wedtotime,
       e.thufromtime, e.thutotime, e.frifromtime, e.fritotime, e.satfromtime, e.sattotime,
       e.sunfromtime, e.suntotime,
       e.nightringtime,
       e.xmppid,
       e.xmpppassword,
       e.assigneduser,
       e.imsi,
       e.kvalue,
       e.opopc,
       e.msisdn,
       e.premiumcustomer,
       e.checkin_epoch,
       e.checkin,
       e.uuid
  FROM pbx.extensions e
  LEFT JOIN (SELECT es.extension,
                    count(*) FILTER (WHERE lower(es.service_code) = 'dialing-isd') AS isd,
                    count(*) FILTER (WHERE lower(es.service_code) = 'dialing-std') AS std,
                    count(*) FILTER (WHERE lower(es.service_code) = 'dialing-local') AS local,
                    count(*) FILTER (WHERE lower(es.service_code) = 'dialing-intercom') AS intercom,
                    count(*) FILTER (WHERE lower(es.service_code) = 'dnd') AS dnd,
                    count(*) FILTER (WHERE lower(es.service_code) = 'vm') AS vm,
                    max(CASE WHEN es.data ~ '^[0-9]{1,18}$' THEN es.data::bigint END)
                        FILTER (WHERE lower(es.service_code) = 'fwd-all') AS fwd_all,
                    max(CASE WHEN es.data ~ '^[0-9]{1,18}$' THEN es.data::bigint END)
                        FILTER (WHERE lower(es.service_code) = 'ext-fwd-all') AS ext_fwd_all,
                    max(CASE WHEN es.data ~ '^[0-9]{1,18}$' THEN es.data::bigint END)
                        FILTER (WHERE lower(es.service_code) = 'fwd-busy') AS fwd_busy,
                    max(CASE WHEN es.data ~ '^[0-9]{1,18}$' THEN es.data::bigint END)
                        FILTER (WHERE lower(es.service_code) = 'ext-fwd-busy') AS ext_fwd_busy,
                    max(CASE WHEN es.data ~ '^[0-9]{1,18}$' THEN es.data::bigint END)
                        FILTER (WHERE lower(es.service_code) = 'fwd-no-ans') AS fwd_no_ans,
                    max(CASE WHEN es.data ~ '^[0-9]{1,18}$' THEN es.data::bigint END)
                        FILTER (WHERE lower(es.service_code) = 'ext-fwd-no-ans') AS ext_fwd_no_ans
               FROM pbx.extensions_services es
              GROUP BY es.extension) s ON s.extension = e.extension
  LEFT JOIN pbx.m_tenantmaster t ON t.id::text = e.column11
  LEFT JOIN pbx.m_manufacturer m ON m.id = e.manufacturerid;

-- The settings that the default-configuration comparison checks, per extension.
CREATE OR REPLACE VIEW pbx.view_extservice_defalutconfig AS
SELECT extension, extension_type, name, isd, std, local, vm, dnd, intercom, enablevideocall,
       dayinboundcos, dayoutboundcos, nightinboundcos, nightoutboundcos,
       ringtime, record, callwaitingstatus, sip_password
  FROM pbx.view_allextensionservice;

-- Hotel rooms: every extension with its floor, check-in, call level (cos = hotel_level), dialing
-- services as flags, its active wake-up alarms (pbx.m_alarmdetail) and whether it is registered
-- (public.location). Nothing stores a room status or a pending action: those two are NULL.
CREATE OR REPLACE VIEW pbx.view_hotelservice AS
SELECT e.id,
       e.extension,
       NULL::text AS action,
       coalesce(al.alarm, 0)::integer AS alarm,
       CASE WHEN e.phonestatus ~ '^-?[0-9]{1,9}$' THEN e.phonestatus::integer END AS phonestatus,
       NULL::integer AS roomstatus,
       al.alarmtime,
       e.name,
       e.extension_type,
       e.grouptype,
       v.fwd_no_ans,
       v.fwd_busy,
       v.fwd_all,
       v.ext_fwd_busy,
       v.ext_fwd_no_ans,
       e.timeoutinsecond,
       e.premiumcustomer,
       e.checkin_epoch,
       e.checkin,
       e.isfeedback,
       e.uuid,
       v.isd > 0 AS isd,
       v.std > 0 AS std,
       v.local > 0 AS local,
       v.intercom > 0 AS intercom,
       v.dnd > 0 AS dnd,
       v.vm > 0 AS vm,
       e.hotel_level AS cos,
       e.dayinboundcos,
       e.nightinboundcos,
       e.dayoutboundcos,
       e.nightoutboundcos,
       CASE WHEN EXISTS (SELECT 1 FROM public.location l WHERE l.username = e.extension) THEN 1 ELSE 0 END AS registered,
       e.floor
  FROM pbx.extensions e
  JOIN pbx.view_allextensionservice v ON v.id = e.id
  LEFT JOIN (SELECT a.phonenumber,
                    count(*) AS alarm,
                    min(a.scheduleddate + coalesce(a.scheduledtime, time '00:00')) AS alarmtime
               FROM pbx.m_alarmdetail a
              WHERE coalesce(a.isactive, false)
              GROUP BY a.phonenumber) al ON al.phonenumber = e.extension;

-- The directory that phones load (getLDAP): name, number and mail of every phone extension.
CREATE OR REPLACE VIEW pbx.directorylist AS
SELECT e.name AS contactname,
       e.extension AS contactno,
       e.emailid
  FROM pbx.extensions e
 WHERE e.extension_type = 'phone';

-- Conference state of each registered participant (public.registeredextension). Nothing stores
-- floor control or video streams: those columns are NULL.
CREATE OR REPLACE VIEW public.mcx_conference_status AS
SELECT r.participant_no,
       r.battery_percent,
       r.conference_no,
       r.conferencestatus,
       r.connected_ip_address,
       r.designation,
       r.device_id,
       r.device_lastupdated,
       r.registeredstatus,
       r.registrationexpiredon,
       r.rsrp_sim1,
       r.rsrp_sim2,
       r.simulationon,
       r.transport,
       r.user_agent,
       NULL::text AS control_with,
       NULL::text AS video_stream_id,
       NULL::text AS video_stream_status,
       NULL::text AS video_stream_by
  FROM public.registeredextension r;

-- Complaints are the calls of the complaint (CMS) application in pbx.t_cdr, numbered by their
-- dial id; ComplaintDetailService keeps the state in coral_balance (0 or none: pending for
-- assignment, 1: assigned to agent, 2: pending for approval, 3: closed) and logs each step in
-- complaint.m_complainthistory. Nothing stores a complaint type, description or source: those
-- columns are NULL.
CREATE OR REPLACE VIEW complaint.v_complaintdetails AS
SELECT t.id,
       t.coral_dialid AS complaintno,
       NULL::text AS complainttype,
       to_timestamp(t.start_epoch)::timestamp AS complainttime,
       t.caller_id_number AS ext,
       NULL::text AS complaintdesc,
       CASE coalesce(t.coral_balance, 0)
            WHEN 0 THEN 'pending for assignment'
            WHEN 1 THEN 'assigned to agent'
            WHEN 2 THEN 'pending for approval'
            WHEN 3 THEN 'closed'
       END AS currentstatus,
       h.agentremarks,
       h.adminremarks,
       h.lastremarks,
       h.closedon,
       h.closedby,
       t.cc_agent AS agentid,
       to_char(h.assignedon, 'YYYY-MM-DD HH24:MI:SS') AS assignedon,
       to_char(h.pendingforapprovaldate, 'YYYY-MM-DD HH24:MI:SS') AS pendingforapprovaldate,
       CASE WHEN t.coral_balance IN (1, 2) THEN t.cc_agent END AS pendingat,
       x.rlucode AS rlulocation,
       h.latitude,
       h.longitude,
       NULL::text AS compsource,
       NULL::text AS complaintsource
  FROM pbx.t_cdr t
  LEFT JOIN pbx.extensions x ON x.extension = t.caller_id_number
  LEFT JOIN LATERAL (
       SELECT (array_agg(c.remarks ORDER BY c.actiondate DESC, c.id DESC)
                   FILTER (WHERE c.action = 'Solution Given'))[1] AS agentremarks,
              (array_agg(c.remarks ORDER BY c.actiondate DESC, c.id DESC)
                   FILTER (WHERE c.action = 'assigned to agent'))[1] AS adminremarks,
              (array_agg(c.remarks ORDER BY c.actiondate DESC, c.id DESC))[1] AS lastremarks,
              max(c.actiondate) FILTER (WHERE c.action = 'Task Closed') AS closedon,
              (array_agg(c.actor ORDER BY c.actiondate DESC, c.id DESC)
                   FILTER (WHERE c.action = 'Task Closed'))[1] AS closedby,
              max(c.actiondate) FILTER (WHERE c.action = 'assigned to agent') AS assignedon,
              max(c.actiondate) FILTER (WHERE c.action = 'Solution Given'
                                           OR c.remarks = 'WAITING_FOR_RESPONSE') AS pendingforapprovaldate,
              (array_agg(c.latitude ORDER BY c.actiondate DESC, c.id DESC)
                   FILTER (WHERE c.latitude IS NOT NULL))[1] AS latitude,
              (array_agg(c.longitude ORDER BY c.actiondate DESC, c.id DESC)
                   FILTER (WHERE c.longitude IS NOT NULL))[1] AS longitude
         FROM complaint.m_complainthistory c
        WHERE c.complaintno = t.coral_dialid) h ON true
 WHERE t.coral_app = 'cms';

-- Phone book of the UC client: the UC accounts (type 'U', uc.m_customeraccount) and the
-- directory entries (type 'D', uc.m_ownphonebook; their id is negated so that ids stay unique),
-- with the account's presence status (uc.m_userstatus).
CREATE OR REPLACE VIEW uc.v_phonebook AS
SELECT a.id::bigint AS id,
       'U'::text AS type,
       concat_ws(' ', a.firstname, a.lastname) AS name,
       a.designation,
       a.extension::text AS offextn,
       a.phoneoffice,
       a.phonehome,
       a.mobilenumber,
       a.user_status,
       s.description AS status_description
  FROM uc.m_customeraccount a
  LEFT JOIN uc.m_userstatus s ON s.statusid = a.user_status
 WHERE NOT coalesce(a.isdisabled, false)
UNION ALL
SELECT -p.id AS id,
       'D'::text AS type,
       p.firstname AS name,
       p.designation,
       p.extension::text AS offextn,
       p.phoneoffice,
       p.phonehome,
       NULL::text AS mobilenumber,
       NULL::integer AS user_status,
       NULL::text AS status_description
  FROM uc.m_ownphonebook p
 WHERE NOT coalesce(p.isdisabled, false);

-- Directory entries that can be invited to a conference (member type 'D'), by their own id.
CREATE OR REPLACE VIEW uc.v_confphonebook AS
SELECT p.id,
       'D'::text AS type,
       p.firstname AS name,
       p.designation,
       p.extension::text AS offextn,
       p.phoneoffice,
       p.phonehome,
       NULL::text AS mobilenumber,
       NULL::integer AS user_status,
       NULL::text AS status_description
  FROM uc.m_ownphonebook p
 WHERE NOT coalesce(p.isdisabled, false);

-- The presence states a UC user can choose (uc.m_userstatus), one row per account and state,
-- each with the account's current state.
CREATE OR REPLACE VIEW uc.view_user_status AS
SELECT (a.id::bigint * 1000 + s.id) AS id,
       a.profileid,
       s.statusid AS status,
       s.description,
       c.description AS current_status
  FROM uc.m_customeraccount a
 CROSS JOIN uc.m_userstatus s
  LEFT JOIN uc.m_userstatus c ON c.statusid = a.user_status;

-- Broadcast messages received by each login (notification type '6'), as the billing
-- MessageDetail reads them.
CREATE OR REPLACE VIEW uc.getmessageldetails AS
SELECT n.id::bigint AS id,
       row_number() OVER (ORDER BY n.createdon DESC) AS serialno,
       n.messageid AS rowid,
       n.createdon AS recorddate,
       n.source AS sourcenumber,
       b.sourceuser AS sourcename,
       n.touser AS destinationnumber,
       b.destinationuser AS destinationname,
       coalesce(b.message, '') AS message,
       n.ismessagenotified,
       n.ismessageread,
       n.loginid
  FROM uc.t_notification n
  JOIN uc.t_braodcastsmessagedetails b ON b.id = n.messageid
 WHERE n.messagetype = '6';

-- Voicemails passed to a login (uc.t_vmtransferdetails), with the state of its notification.
-- The voicemail file itself is kept in the billing database: filepath is NULL here.
CREATE OR REPLACE VIEW uc.getvoicemaildetails AS
SELECT v.id,
       v.id::bigint AS rowid,
       row_number() OVER (ORDER BY v.createdon DESC) AS serialno,
       v.createdon AS recorddate,
       v.sourceuser AS sourcenumber,
       v.sourceuser AS sourcename,
       v.destinationuser AS destinationnumber,
       v.destinationuser AS destinationname,
       v.keyvalue::text AS uploadedfileid,
       NULL::text AS filepath,
       v.sourceuser AS transferby,
       to_char(v.createdon, 'YYYY-MM-DD HH24:MI:SS') AS transferredon,
       v.remarks,
       n.messagetype,
       n.ismessagenotified,
       n.ismessageread,
       v.destinationuser AS loginid
  FROM uc.t_vmtransferdetails v
  LEFT JOIN LATERAL (SELECT n1.messagetype, n1.ismessagenotified, n1.ismessageread
                       FROM uc.t_notification n1
                      WHERE n1.messageid = v.id AND n1.loginid = v.destinationuser
                      ORDER BY n1.id DESC
                      LIMIT 1) n ON true;

-- The voicemails, faxes or messages of one login (category 'voicemail', 'fax' or 'message'), in
-- the columns of public.ucfunction (UcFunction, UserData).
CREATE OR REPLACE FUNCTION uc.fn_getalluserdata(p_loginid text, p_category text)
RETURNS TABLE (rowid bigint, serialno bigint, recorddate timestamp, sourcenumber text, sourcename text,
               destinationnumber text, destinationname text, callduration bigint, hangupcause text,
               uploadedfileid text, uploadedfilemime text, filename text, filepath text,
               col1 text, col2 text, col3 text, col4 text, col5 text, col6 text, col7 text, col8 text,
               col9 text, col10 text, col11 text, col12 text, col13 text, col14 text, col15 text,
               col16 text, col17 text, col18 text, col19 text, col20 text)
LANGUAGE sql STABLE AS $$
SELECT d.rowid, row_number() OVER (ORDER BY d.recorddate DESC), d.recorddate, d.sourcenumber, d.sourcename,
       d.destinationnumber, d.destinationname, NULL::bigint, NULL::text,
       d.uploadedfileid, d.uploadedfilemime, d.filename, d.filepath,
       d.col1, d.col2, NULL::text, NULL::text, NULL::text, NULL::text, NULL::text, NULL::text,
       NULL::text, NULL::text, NULL::text, NULL::text, NULL::text, NULL::text, NULL::text,
       NULL::text, NULL::text, NULL::text, NULL::text, NULL::text
  FROM (SELECT v.id::bigint AS rowid, v.createdon AS recorddate, v.sourceuser AS sourcenumber,
               v.sourceuser AS sourcename, v.destinationuser AS destinationnumber,
               v.destinationuser AS destinationname, v.keyvalue::text AS uploadedfileid,
               NULL::text AS uploadedfilemime, NULL::text AS filename, NULL::text AS filepath,
               v.remarks AS col1, v.description AS col2
          FROM uc.t_vmtransferdetails v
         WHERE lower(p_category) = 'voicemail' AND v.destinationuser = p_loginid
        UNION ALL
        SELECT f.id, f.createdon, f.fromuser, f.fromuser, f.touser, f.touser, f.fileid, f.filetype,
               f.filename, coalesce(f.fullfilepath, f.filelocation), f.currentstatus, f.laststatus
          FROM uc.t_sendfaxdetails f
         WHERE lower(p_category) = 'fax' AND f.touser = p_loginid
        UNION ALL
        SELECT m.id, m.createdon, m.sourceuser, m.sourceuser, m.destinationuser, m.destinationuser,
               NULL, NULL, NULL, NULL, m.message, m.broadcasttype
          FROM uc.t_braodcastsmessagedetails m
         WHERE lower(p_category) = 'message' AND m.destinationuser = p_loginid) d
$$;
