/*
 * Mutable bean holding LAN network settings and the ran-prefixed settings, every value a plain
 * String that stays null until set.
 */
package com.welrozo.service.telemetry.coralnms.scada_asset.model;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class AssetConfigInfoModel {
        private String lanIPAddress,lanNetmask,lanGateway,lanDnsServer;
        private String ranGnbIP,ranAmfIP,ranMnc,ranMcc,ranTac,ranBand,ranChannelBandwidth;

}
