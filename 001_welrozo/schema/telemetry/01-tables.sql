-- Tables of the telemetry database, as its entities map them.
create schema if not exists coralnms;
create schema if not exists public;

create table if not exists coralnms.api (
       id  serial not null,
        code text,
        description text,
        has_web_socket_update boolean,
        refresh_interval int4,
        url text,
        primary key (id)
    );

create table if not exists coralnms.category (
       id  serial not null,
        code text,
        description text,
        email_id text,
        has_management_interface boolean,
        has_self_dashboard boolean,
        height int4,
        image_name text,
        managementurl text,
        mobile_no text,
        product_class text,
        send_email boolean,
        send_sms boolean,
        svg_icon text,
        width int4,
        primary key (id)
    );

create table if not exists coralnms.imsi (
       imsi_number text not null,
        battery_percent int4,
        bloodgroup text,
        cell_id text,
        connected boolean,
        createdon timestamp,
        data text,
        department text,
        device_id text,
        deviceType text,
        direction text,
        emergency_status text,
        extension_name text,
        extension_number text,
        geox text,
        geoy text,
        haddredd text,
        meddetails text,
        name text,
        oaddress text,
        pecname text,
        pecnumber text,
        rsrp_sim1 int4,
        rsrp_sim2 int4,
        secname text,
        secnumber text,
        username text,
        uuid uuid,
        zone text,
        asset_id int8 not null,
        primary key (imsi_number)
    );

create table if not exists coralnms.location (
       id  serial not null,
        background_imageurl text,
        code text,
        disable_notification boolean,
        escalation_level_0_mail_id text,
        escalation_level_0_sms_id text,
        escalation_level_1_duration int8,
        escalation_level_1_mail_id text,
        escalation_level_1_sms_id text,
        escalation_level_2_duration int8,
        escalation_level_2_mail_id text,
        escalation_level_2_sms_id text,
        escalation_level_3_duration int8,
        escalation_level_3_mail_id text,
        escalation_level_3_sms_id text,
        name text,
        uuid uuid,
        x_coordinate text,
        y_coordinate text,
        parent_id int4,
        primary key (id)
    );

create table if not exists coralnms.location_Type (
       id text not null,
        Name text,
        zoom_level int4,
        primary key (id)
    );

create table if not exists coralnms.scada_assets (
       id  bigserial not null,
        backgroundurl text,
        category text,
        cell_id text,
        control boolean,
        device_message text,
        disable_notification boolean,
        extension_number text,
        ip_address text,
        live_statusurl text,
        location text,
        mac_address text,
        managementurl text,
        node_id int4,
        node_name text,
        oid text,
        product_class text,
        server_group_id text,
        severity int4,
        severity_back_ground_color text,
        severity_fore_ground_color text,
        stack_id int4,
        status boolean not null,
        suppress_aggregation boolean,
        switchip text,
        switch_port int4,
        uuid uuid,
        x_coordinate text,
        y_coordinate text,
        primary key (id)
    );

create table if not exists coralnms.sensor (
       id  bigserial not null,
        params text,
        provisioned_on int8,
        provisioning_id text,
        sensor_code text,
        sensor_status int4,
        sensor_type text,
        sensor_url text,
        update_epoch int8,
        update_interval int4,
        x_coordinate int4,
        y_coordinate int4,
        asset_id int8 not null,
        primary key (id)
    );

create table if not exists coralnms.widget (
       id  serial not null,
        actions TEXT,
        apiurl text,
        category text,
        chart_type text,
        code text,
        columns TEXT,
        created_by text,
        created_on timestamp,
        dashboard_group text,
        dashboard_layout_type text,
        description text,
        enabled boolean,
        export boolean default true,
        has_web_socket_update boolean,
        height int4,
        image_name text,
        is_default_dashboard boolean,
        legend_field text,
        legend_field_data_type text,
        location text,
        max_value float8,
        metrics_data_division int4,
        metrics_data_duration int4,
        metrics_instance_name boolean,
        metrics_invert_value boolean,
        metrics_name text,
        min_value float8,
        name text,
        refresh_interval int4,
        sensor_attribute text,
        show_legends boolean,
        threshold_lower text,
        threshold_upper text,
        url text,
        uuid text,
        value_field text,
        value_field_data_type text,
        width int4,
        api_id int4,
        sensor_id int8,
        widget_type_id int4,
        primary key (id)
    );

create table if not exists coralnms.widget_type (
       id  serial not null,
        code text,
        description text,
        export boolean default true,
        primary key (id)
    );

create unique index if not exists uk_hyjoqo0gkdutxq39ynm85j30q on coralnms.sensor (provisioning_id);

create table if not exists public.activity_logs (
       id  serial not null,
        caller_number text,
        created_by text,
        created_on int8,
        destination_number text,
        device_id text,
        epoch_date int8,
        event text,
        event_category text,
        event_data text,
        event_group text,
        event_status text,
        user_id text,
        primary key (id)
    );

create table if not exists public.dashboardgroup (
       id text not null,
        code text,
        icon text,
        name text,
        primary key (id)
    );

create table if not exists public.device_model (
       id  serial not null,
        form_code text,
        manufacturer text,
        oui text,
        product_class text,
        uuid text,
        primary key (id)
    );

create table if not exists public.event_activity_logs (
       id  serial not null,
        call_type text,
        caller_number text,
        calling_group text,
        created_by text,
        created_on timestamp,
        destination_number text,
        uuid text,
        primary key (id)
    );

create table if not exists public.m_filesupload (
       id  serial not null,
        createdby text not null,
        createdon int8 not null,
        filedescription TEXT,
        filename text,
        filepath TEXT not null,
        filetype text not null,
        groupid text,
        group_upload boolean default true,
        updatedby text,
        updatedon int8,
        userid text,
        primary key (id)
    );

create table if not exists public.route_coordinate (
       id  serial not null,
        agent_name text,
        created_by text,
        created_on int8,
        device_id text,
        epoch_date int8,
        extension text,
        gps_accuracy float8,
        latitude float8,
        longitude float8,
        uuid text,
        primary key (id)
    );

create table if not exists public.train_alert (
       id  serial not null,
        access_code text,
        created_by text,
        created_on int8,
        description text,
        did_mapping text,
        event_severity text,
        event_type text,
        room_name text,
        type text,
        uuid text,
        zone text,
        primary key (id)
    );

create table if not exists public.user_coordinate (
       id  serial not null,
        alias text,
        battery_percent int4,
        bloodgroup text,
        connected boolean,
        created_on int8,
        data text,
        department text,
        device_id text,
        deviceType text,
        direction text,
        emergency_created_on timestamp,
        emergency_status text,
        extension_name text,
        extension_number text,
        geox text,
        geoy text,
        haddredd text,
        meddetails text,
        name text,
        oaddress text,
        pecname text,
        pecnumber text,
        radio_link_status boolean,
        radio_link_epoch int8,
        registration_type int4,
        rsrp_sim1 int4,
        rsrp_sim2 int4,
        secname text,
        secnumber text,
        train_number text,
        updated_by text,
        updated_on int8,
        username text,
        uuid text,
        zone text,
        primary key (id)
    );

create table if not exists acd_summary (
       agent_name text not null,
        queue text not null,
        record_epoch int8 not null,
        agent_full_name text,
        break_time_epoch int8,
        queue_name text,
        status text,
        total_abandoned_at_agent int4,
        total_abandoned_at_acd int4,
        total_break_duration int8,
        total_calls int4,
        total_connected_with_agent_incoming int4,
        total_connected_with_agent_outgoing int4,
        total_customer_agent_talk_time int8,
        total_customer_time int8,
        total_dialed int4,
        total_joined int4,
        total_no_contact int4,
        total_wait_time int8,
        primary key (agent_name, queue, record_epoch)
    );

create table if not exists agent_cdr (
       uuid text not null,
        agent_name text,
        agent_talked_to text,
        answer_time int8,
        bridge_uuid text,
        call_direction text,
        call_id text,
        campaign_name text,
        cost int8,
        customer_number text,
        duration int4,
        end_time int8,
        full_name text,
        hangup_cause text,
        is_missed boolean,
        lead_name text,
        mos numeric(2,1) default 0,
        pulse int8,
        pulse_rate int8,
        queue text,
        queue_name text,
        queue_type text,
        record_type int4,
        recording_file text,
        second10 int4,
        second20 int4,
        second30 int4,
        second40 int4,
        second50 int4,
        second60 int4,
        start_time int8,
        talk_duration int8,
        primary key (uuid)
    );

create table if not exists agent_performance_summary (
       agent_name text not null,
        record_epoch int8 not null,
        average_acw_duration int4,
        average_break_duration int4,
        average_dialed_talk_duration int8,
        average_idle_duration int4,
        average_login_duration int4,
        average_manual_talk_duration int4,
        average_offered_talk_duration int8,
        average_ring_duration int8,
        average_talk_duration int8,
        break_time timestamp,
        call_per_hour int4,
        full_name text,
        last_login_time int8,
        last_logout_time int8,
        login_time timestamp,
        logout_time timestamp,
        manual_dial_count int4,
        manual_duration int4,
        manual_talk_duration int4,
        preview_average_talk_duration int4,
        preview_count int4,
        preview_dialing_duration int4,
        preview_talk_duration int4,
        real_total_dialed_duration int4,
        second10 int4,
        second20 int4,
        second30 int4,
        second40 int4,
        second50 int4,
        second60 int4,
        start_call_time timestamp,
        team_leader_name text,
        talk_time_per_hour int4,
        total_acw_duration int4,
        total_answered int4,
        total_break_duration int4,
        total_connected int4,
        total_dialed int4,
        total_dialed_duration int4,
        total_dialed_talk_duration int8,
        total_idle_duration int4,
        total_login_duration int4,
        total_no_answered int4,
        total_not_connected int4,
        total_offered int4,
        total_offered_talk_duration int8,
        total_ring_duration int8,
        total_talk_duration int8,
        total_unservice_duration int4,
        un_login_time timestamp,
        unservice_duration int4,
        primary key (agent_name, record_epoch)
    );

create table if not exists AlertHistory (
       id  bigserial not null,
        alertClosedOn int8,
        alertGeneratedOn int8,
        alias text,
        assetId int8,
        categoryCode text,
        ipAddress text,
        name text,
        serviceCode text,
        severity int4,
        status boolean not null,
        primary key (id)
    );

create table if not exists billing_cdr (
       id  bigserial not null,
        did_number text,
        dod_number text,
        answer_epoch int8,
        billsec int8,
        call_connected boolean,
        call_type text,
        caller_extension_type text,
        caller_id_number text,
        caller_name text,
        coral_app text,
        coral_call_direction text,
        coral_featurecode TEXT,
        coral_gateway TEXT,
        coral_gatewayname TEXT,
        coral_inboundgateway TEXT,
        coral_inboundgatewayname TEXT,
        cost int8,
        department_code text,
        department_name text,
        destination_extension_type text,
        destination_name text,
        destination_number text,
        duration int8,
        end_epoch int8,
        mos numeric(2,1) default 0,
        pulse_rate int8,
        pulse int8,
        ring_duration int8,
        start_epoch int8,
        talk_duration int8,
        transfer_agent text,
        primary key (id)
    );

create table if not exists billing_cdr_summary (
       extension text not null,
        startday_epoch int8 not null,
        external_dialed int4,
        external_received int4,
        external_received_abandoned int4,
        external_received_answered int4,
        internal_dialed int4,
        internal_received int4,
        internal_received_abandoned int4,
        internal_received_answered int4,
        uuid text,
        primary key (extension, startday_epoch)
    );

create table if not exists category_service (
       id  bigserial not null,
        alert_description text,
        category_code text,
        disable_notification boolean,
        escalation_level_0_mail_id text,
        escalation_level_0_sms_id text,
        escalation_level_1_duration int8,
        escalation_level_1_mail_id text,
        escalation_level_1_sms_id text,
        escalation_level_2_duration int8,
        escalation_level_2_mail_id text,
        escalation_level_2_sms_id text,
        escalation_level_3_duration int8,
        escalation_level_3_mail_id text,
        escalation_level_3_sms_id text,
        service_code text,
        severity int4,
        primary key (id)
    );

create table if not exists customer_cdr (
       uuid text not null,
        acd_number text,
        acd_type text,
        agent_full_name text,
        agent_patch_time int4,
        agent_remark text,
        agent_talk_time int8,
        agent_talked_to text,
        answer_time int8,
        answered_by text,
        answered_by_name text,
        bridge_uuid text,
        call_direction text,
        call_disconnection_by text,
        call_id text,
        call_type int4,
        callback int4,
        caller_id int4,
        campaign text,
        cc_agent text,
        cost float8,
        customer_feedback text,
        customer_name text,
        customer_number text,
        dtmf text,
        duration int4,
        end_time int8,
        final_status int4,
        hangup_cause text,
        is_missed boolean,
        lead text,
        mos numeric(2,1) default 0,
        pulse float8,
        pulse_rate float8,
        queue text,
        queue_name text,
        queue_strategy text,
        queue_type text,
        recording_file text,
        retry int4,
        ring_duration int4,
        start_time int8,
        status text,
        transfer_by text,
        transfer_status text,
        transfer_to text,
        transfer_type text,
        wait_time int8,
        primary key (uuid)
    );

create table if not exists discovered_ip (
       ip_address text not null,
        discovery_time int8,
        fail_count int8,
        in_use BOOLEAN DEFAULT true,
        is_alive boolean,
        last_seen int8,
        location text,
        success_count int8,
        primary key (ip_address)
    );

create table if not exists discoversubnet (
       id  bigserial not null,
        ip text,
        iptype text,
        location text,
        subnet int4,
        primary key (id)
    );

create table if not exists escalation_details (
       id  serial not null,
        level_1_hold_time int8,
        level_1_mail_id text,
        level_2_hold_time int8,
        level_2_mail_id text,
        level_3_hold_time int8,
        level_3_mail_id text,
        primary key (id)
    );

create table if not exists event_notify (
       id  serial not null,
        event_data TEXT,
        event_destination text,
        event_epoch int8,
        event_id int4,
        event_message text,
        event_severity int4,
        event_source text,
        event_uuid text,
        read_by_user boolean,
        primary key (id)
    );

create table if not exists last_n_agent_cdr (
       uuid text not null,
        agent_name text,
        agent_talked_to text,
        answer_time int8,
        bridge_uuid text,
        call_direction text,
        call_id text,
        campaign_name text,
        cost int8,
        customer_number text,
        end_time int8,
        full_name text,
        hangup_cause text,
        is_missed boolean,
        lead_name text,
        pulse int8,
        pulse_rate int8,
        queue text,
        queue_name text,
        queue_type text,
        record_group text,
        record_type int4,
        recording_file text,
        second10 int4,
        second20 int4,
        second30 int4,
        second40 int4,
        second50 int4,
        second60 int4,
        start_time int8,
        talk_duration int8,
        primary key (uuid)
    );

create table if not exists location_category_service (
       id  bigserial not null,
        category text,
        disable_notification boolean,
        escalation_level_0_mail_id text,
        escalation_level_0_sms_id text,
        escalation_level_1_duration int8,
        escalation_level_1_mail_id text,
        escalation_level_1_sms_id text,
        escalation_level_2_duration int8,
        escalation_level_2_mail_id text,
        escalation_level_2_sms_id text,
        escalation_level_3_duration int8,
        escalation_level_3_mail_id text,
        escalation_level_3_sms_id text,
        location text,
        primary key (id)
    );

create table if not exists m_area (
       id  serial not null,
        coordinate Geometry,
        created_by text,
        created_on int8,
        name text,
        project text,
        type text,
        updated_by text,
        updated_on int8,
        uuid text,
        primary key (id)
    );

create table if not exists m_dashboard_layout_type (
       id text not null,
        image_name text,
        layout_type text,
        name text,
        primary key (id)
    );

create table if not exists m_route (
       id  serial not null,
        coordinate Geometry,
        created_by text,
        created_on int8,
        name text,
        project text,
        type text,
        updated_by text,
        updated_on int8,
        uuid text,
        primary key (id)
    );

create table if not exists m_severity (
       id text not null,
        color text,
        severity_level int4,
        severity_name text,
        primary key (id)
    );

create table if not exists mac (
       id text not null,
        ip_address text,
        mac_address text,
        scadaasset_id int8,
        primary key (id)
    );

create table if not exists monitorservice (
       id  bigserial not null,
        code text,
        data text,
        duration int4,
        method text,
        portnumber int4,
        servicename text,
        url text,
        primary key (id)
    );

create table if not exists operator_daily_break_time (
       agent_name text not null,
        queue text not null,
        record_epoch int8 not null,
        break_duration int8,
        status text,
        status_update_epoch int8,
        primary key (agent_name, queue, record_epoch)
    );

create table if not exists pa_cdr (
       uuid text not null,
        answer_time int8,
        call_status boolean,
        end_time int8,
        pa_number text,
        participant_number text,
        participant_type text,
        recording_file text,
        start_time int8,
        talk_time int8,
        primary key (uuid)
    );

create table if not exists queue_performance (
       call_direction text not null,
        queue text not null,
        record_epoch int8 not null,
        abandoned_percentage float8,
        abandoned_wait_second10 int4,
        abandoned_wait_second20 int4,
        abandoned_wait_second30 int4,
        abandoned_wait_second40 int4,
        abandoned_wait_second50 int4,
        abandoned_wait_second60 int4,
        answer_wait_second10 int4,
        answer_wait_second20 int4,
        answer_wait_second30 int4,
        answer_wait_second40 int4,
        answer_wait_second50 int4,
        answer_wait_second60 int4,
        average_abandoned_wait_time int8,
        average_answer_wait_time int8,
        average_number_agent int4,
        average_talk_time int8,
        greater_abandoned_wait_second60 int4,
        greater_answer_wait_second60 int4,
        queue_name text,
        service_percentage float8,
        total_abandoned_at_agent int4,
        total_abandoned_at_acd int4,
        total_abandoned_wait_time int8,
        total_answer_wait_time int8,
        total_connected_with_agent int4,
        total_customer_agent_talk_time int8,
        total_customer_time int8,
        total_joined int4,
        total_no_contact int4,
        total_wait_time int8,
        primary key (call_direction, queue, record_epoch)
    );

create table if not exists snmp_rules (
       id text not null,
        alias text,
        created_by text,
        created_on int8,
        failure_service_value text,
        failure_service_variable text,
        rule_priority text,
        service_code text,
        severity int4,
        slot int4,
        snmp_version int8,
        statusDetailFailure text,
        statusDetailSuccess text,
        success_service_value text,
        success_service_variable text,
        success_value text,
        success_variable text,
        trap_id text,
        trap_id_type text,
        primary key (id)
    );

create table if not exists task (
       id  serial not null,
        assignedgroup text,
        assignedon int8,
        assignedto int4,
        assigneduser text,
        changedcompletionon int8,
        createdby text,
        createdon int8,
        currentstats text,
        expectedcompletiondate int8,
        filepath text,
        istaskcompleted boolean,
        remarks text,
        reviewer text,
        taskcompletedon int8,
        taskdescription text,
        taskpriority text,
        tasktype text,
        tasksname text,
        updatedby text,
        updatedon int8,
        primary key (id)
    );

create table if not exists task_details (
       id  serial not null,
        changedcompletionon int8,
        isdelay boolean,
        remarks text,
        statusupdatedby text,
        statusupdatedon int8,
        taskid int4,
        taskstats text,
        primary key (id)
    );

create table if not exists telephonydeployment (
       id  bigserial not null,
        hostname text,
        nodeip text,
        priority int4,
        rlucode text,
        servercode text,
        virtualip text,
        primary key (id)
    );

create table if not exists uc_details (
       id  bigserial not null,
        call_direction text,
        call_duration int8,
        call_received_on int8,
        is_missed boolean,
        uc_dialed_to text,
        uc_number text,
        uc_user_id text,
        uc_user_name text,
        uuid text,
        primary key (id)
    );

create table if not exists user_widget (
       id  serial not null,
        actions TEXT,
        apiurl text,
        category text,
        chart_type text,
        code text,
        columns TEXT,
        created_by text,
        created_on timestamp,
        dashboard_group text,
        dashboard_layout_type text,
        description text,
        enabled boolean,
        export boolean default true,
        has_web_socket_update boolean,
        height int4,
        image_name text,
        is_default_dashboard boolean,
        legend_field text,
        legend_field_data_type text,
        location text,
        max_value float8,
        metrics_data_division int4,
        metrics_data_duration int4,
        metrics_instance_name boolean,
        metrics_invert_value boolean,
        metrics_name text,
        min_value float8,
        name text,
        refresh_interval int4,
        sensor_attribute text,
        show_legends boolean,
        threshold_lower text,
        threshold_upper text,
        url text,
        uuid text,
        value_field text,
        value_field_data_type text,
        width int4,
        api_id int4,
        sensor_id int8,
        widget_type_id int4,
        primary key (id)
    );

create table if not exists user_zone (
       id  serial not null,
        code text,
        coordinate Geometry,
        created_by text,
        created_on int8,
        description text,
        name text,
        north_east_x text,
        north_east_y text,
        project text,
        south_west_x text,
        south_west_y text,
        type text,
        updated_by text,
        updated_on int8,
        uuid text,
        primary key (id)
    );
