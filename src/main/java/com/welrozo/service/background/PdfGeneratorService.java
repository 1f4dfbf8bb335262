/*
 * Contract every generator bean meets: the dispatcher records a request through
 * createPdfReportRecord, then generatePdfReport writes the PDF and returns its status.
 */
package com.welrozo.service.background;

import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;

import java.security.Principal;

public interface PdfGeneratorService {

	RequestResponse generatePdfReport(SearchRequest searchRequestData,
			String type, Principal principal);

	void createPdfReportRecord(String id,SearchRequest searchRequestData,String filePath);
	
}
