/*
 * Registers an empty REST controller at /api/v2/vmTransferDetails that maps no handlers.
 */
package com.welrozo.service.uc.controller;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = "/api/v2/vmTransferDetails")
@RestController
public class VMTransferDetailsController {
}
