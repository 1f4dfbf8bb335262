/*
 * Holds eight SIP phone button flags, all false until set; the service fills them from the
 * sipphone.config properties file.
 */
package com.welrozo.service.pbx.fileConfiguration.sipPhoneConfiguration.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SipPhoneButtonModel {

	private boolean mute = false;
    private boolean hold = false;
    private boolean blindTransfer= false;
    private boolean thirdPartyConference = false;
    private boolean manualCall = false;
    private boolean startCall = false;
    private boolean consultTransfer = false;
    private boolean crm = false;
}
