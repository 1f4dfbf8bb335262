-- Views of the billing database that the entities read; run at every start (CREATE OR REPLACE).

-- One row per call leg of public.channels: the local party is the caller, the remote party the
-- destination; times come from the epochs (seconds), billsec from answer to end. The last five
-- columns count the call by call type for the billing summary (BillingSummaryView).
CREATE OR REPLACE VIEW public.v_channels AS
SELECT c.id,
       c.billing_uuid,
       c.uuid,
       c.localnumber AS caller_id_number,
       c.localname AS caller_id_name,
       c.did_number,
       c.dod_number,
       c.direction,
       c.remotenumber AS destination_number,
       c.remotename AS destination_name,
       to_timestamp(nullif(c.epoch, 0))::timestamp AS start_stamp,
       to_timestamp(nullif(c.answerepoch, 0))::timestamp AS answer_stamp,
       to_timestamp(nullif(c.endepoch, 0))::timestamp AS end_stamp,
       CASE WHEN c.answerepoch > 0 AND c.endepoch >= c.answerepoch
            THEN (c.endepoch - c.answerepoch)::integer ELSE 0 END AS billsec,
       CASE WHEN c.epoch > 0 AND c.endepoch >= c.epoch
            THEN (c.endepoch - c.epoch)::integer ELSE 0 END AS duration,
       c.call_type,
       c.pulse,
       c.call_cost,
       c.mos,
       concat_ws(':', c.sourceip, c.sourceport) AS callerip_port,
       concat_ws(':', c.destinationip, c.destinationport) AS calleeip_port,
       c.rtp_audio_in_jitter_loss_rate,
       c.rtp_audio_in_jitter_max_variance,
       c.rtp_audio_in_jitter_min_variance,
       CASE WHEN c.answerepoch > 0 THEN 'ANSWERED' ELSE 'NOT ANSWERED' END AS status,
       coalesce(c.hangupcause, c.hungupcause) AS hangup_cause,
       c.calltrace,
       c.ucuser,
       CASE WHEN coalesce(c.call_type, '') = '' THEN 1 ELSE 0 END::bigint AS nocall_type,
       1::bigint AS total,
       CASE WHEN upper(c.call_type) = 'LOCAL' THEN 1 ELSE 0 END::bigint AS local,
       CASE WHEN upper(c.call_type) = 'STD' THEN 1 ELSE 0 END::bigint AS std,
       CASE WHEN upper(c.call_type) = 'ISD' THEN 1 ELSE 0 END::bigint AS isd
  FROM public.channels c;

-- The same call legs, as the newer billing list reads them (with the call-trace flag).
CREATE OR REPLACE VIEW public.v_channels_v1 AS
SELECT id, billing_uuid, uuid, caller_id_number, caller_id_name, did_number, dod_number, direction,
       destination_number, destination_name, start_stamp, answer_stamp, end_stamp, billsec, duration,
       call_type, pulse, call_cost, mos, callerip_port, calleeip_port,
       rtp_audio_in_jitter_loss_rate, rtp_audio_in_jitter_max_variance, rtp_audio_in_jitter_min_variance,
       status, hangup_cause, calltrace
  FROM public.v_channels;

-- The call legs of UC users (ChannelUC lists each once as dialled and once as received, with
-- the uuid in its id: a leg without uuid takes its row id instead).
CREATE OR REPLACE VIEW public.v_channels_uc AS
SELECT id, coalesce(uuid, id::text) AS uuid, start_stamp, answer_stamp, end_stamp, caller_id_number, caller_id_name,
       destination_number, billsec, duration, status, direction, hangup_cause, ucuser
  FROM public.v_channels
 WHERE ucuser IS NOT NULL;

-- The call history of the UC client: the call legs of public.channels with their UC flags (fax,
-- voicemail, missed call, call-back) and notification state. Call-centre, operator and SMS
-- details are not stored in channels: those columns are NULL.
CREATE OR REPLACE VIEW public.v_uc_channels AS
SELECT c.id,
       NULL::text AS cc_agent,
       NULL::text AS cc_agent_type,
       c.transferredbyname AS trfr_by_contact,
       NULL::text AS trfr_by_agent,
       NULL::text AS trfr_from_queue,
       c.recording_file AS cc_record_filename,
       NULL::text AS cc_campaign,
       NULL::text AS last_app,
       NULL::integer AS nooftry,
       NULL::text AS column14,
       c.featuretype AS type,
       NULL::text AS vm_filepath,
       c.localnumber AS caller_id_number,
       c.localname AS caller_id_name,
       NULL::text AS operator_name,
       NULL::text AS operator_a,
       c.remotenumber AS destination_number,
       to_timestamp(nullif(c.epoch, 0))::timestamp AS start_stamp,
       to_timestamp(nullif(c.answerepoch, 0))::timestamp AS answer_stamp,
       to_timestamp(nullif(c.epoch, 0))::timestamp AS coral_startstamp,
       to_timestamp(nullif(c.endepoch, 0))::timestamp AS coral_endstamp,
       to_timestamp(nullif(c.endepoch, 0))::timestamp AS end_stamp,
       NULL::text AS oc_group,
       NULL::timestamp AS agent_answer_stamp,
       NULL::bigint AS cc_queue_joined_epoch,
       coalesce(c.ucfax, 0) AS isfax,
       coalesce(c.ucvm, 0) AS isvoicemail,
       coalesce(c.ucmissedcall, 0) AS ismissedcall,
       0 AS iscallcentercall,
       0 AS isoccall,
       coalesce(c.uccallback, 0) AS iscallback,
       c.pulse::bigint AS pulse,
       NULL::text AS digits_dialed,
       CASE WHEN c.answerepoch > 0 AND c.endepoch >= c.answerepoch
            THEN c.endepoch - c.answerepoch ELSE 0 END AS billsec,
       c.sourceip AS remote_caller_ip,
       c.call_type AS coral_call_type,
       c.call_type,
       c.destinationip AS remote_callee_ip,
       NULL::text AS column1,
       c.rlucode AS coral_rlucode,
       NULL::text AS column2,
       CASE WHEN c.epoch > 0 AND c.endepoch >= c.epoch THEN c.endepoch - c.epoch ELSE 0 END AS duration,
       CASE WHEN c.answerepoch > 0 THEN 'ANSWERED' ELSE 'NOT ANSWERED' END AS status,
       c.featuretype AS featurecodename,
       NULL::boolean AS sendsms,
       NULL::bigint AS pdd_ms,
       round(c.mos)::bigint AS rtp_audio_in_mos,
       c.accountcode AS billaccount,
       c.extensiontype,
       NULL::text AS coral_op_oc_ext,
       NULL::text AS cc_queue,
       NULL::text AS cc_member_uuid,
       c.epoch AS start_epoch,
       c.endepoch AS end_epoch,
       c.epoch,
       c.uuid,
       c.company,
       c.department,
       c.designation,
       c.accountcode AS coral_accountcode,
       c.accountcode,
       coalesce(c.hangupcause, c.hungupcause) AS hangup_cause,
       c.servercode,
       c.transfertype,
       c.transferredby,
       c.transferredto,
       c.ucuser,
       c.did_number,
       c.dod_number,
       c.initial_dest,
       c.coral_inboundgateway,
       c.coral_inboundgatewayname,
       c.coral_gatewayname,
       c.coral_gateway,
       c.call_cost,
       c.isnotified,
       c.isread,
       c.direction
  FROM public.channels c;

-- Recorded calls of public.channels, for the CDR voice picker.
CREATE OR REPLACE VIEW public.v_cdrsvoicepicker AS
SELECT c.id::bigint AS id,
       c.localnumber AS phonenumber,
       to_timestamp(nullif(c.epoch, 0))::timestamp AS startcall,
       to_timestamp(nullif(c.answerepoch, 0))::timestamp AS answercall,
       to_timestamp(nullif(c.endepoch, 0))::timestamp AS endcall,
       c.direction AS calldirection,
       c.recording_file AS recordingfilename,
       CASE WHEN c.answerepoch > 0 AND c.endepoch >= c.answerepoch
            THEN (c.endepoch - c.answerepoch)::double precision ELSE 0 END AS callduration
  FROM public.channels c
 WHERE coalesce(c.recording_file, '') <> '';

-- Recordings of the voice logger (public.voice_logger) whose file still exists and that are not
-- deleted, as the endpoint voice picker reads them; numbered by start time.
CREATE OR REPLACE VIEW public.v_epvoicepicker AS
SELECT (row_number() OVER (ORDER BY v.start_epoch, v.id))::integer AS id,
       v.cdrid,
       v.caller_id_number,
       v.callername,
       v.destination_number,
       v.dest_name,
       v.hangup_cause,
       to_timestamp(nullif(v.filetime, 0))::timestamp AS filetime,
       to_timestamp(nullif(v.start_epoch, 0))::timestamp AS start_stamp,
       to_timestamp(nullif(v.answer_epoch, 0))::timestamp AS answer_stamp,
       to_timestamp(nullif(v.end_epoch, 0))::timestamp AS end_stamp,
       v.direction,
       v.cc_record_filename,
       v.column3,
       v.duration::double precision AS duration,
       v.billsec::double precision AS billsec,
       v.cc_agent,
       v.remote_caller_ip,
       v.remote_callee_ip,
       v.coral_app,
       v.location
  FROM public.voice_logger v
 WHERE (v.isfileexist <> false OR v.isfileexist IS NULL)
   AND (v.status <> 'D' OR v.status IS NULL);
