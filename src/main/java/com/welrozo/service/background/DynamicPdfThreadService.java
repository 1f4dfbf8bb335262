/*
 * Turns a report-type string into one of sixty-six lazily injected PdfGeneratorService beans and
 * runs that bean's PDF generation on a private thread pool. startGeneratingReportAsync maps the
 * type to its bean through an exact-match chain, then, while holding that bean's lock, calls
 * createPdfReportRecord before generatePdfReport. The outcome is written back as the status of the
 * PdfReportFilters row with the given id through updateStatus. On success, the response data is
 * replaced by the row's stored PDF location. Exceptions thrown while choosing the bean or
 * generating are caught and turned into an error response, and reportThreads records which thread
 * is working on each report type while its task runs.
 */
package com.welrozo.service.background;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;

import java.security.Principal;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Lazy;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class DynamicPdfThreadService {

	@Autowired
	@Lazy
	@Qualifier("billingPdf")
	private PdfGeneratorService reportGeneratorService1;
	
	@Autowired
	@Lazy
	@Qualifier("alertHistoryPDF")
	private PdfGeneratorService reportGeneratorService2;

	@Autowired
	@Lazy
	@Qualifier("voicePickerPDF")
	private PdfGeneratorService reportGeneratorService3;

	@Autowired
	@Lazy
	@Qualifier("campaignSummaryPDF")
	private PdfGeneratorService reportGeneratorService4;
	
	@Autowired
	@Lazy
	@Qualifier("callDispositionPDF")
	private PdfGeneratorService reportGeneratorService5;
	
	@Autowired
	@Lazy
	@Qualifier("cmsPDF")
	private PdfGeneratorService reportGeneratorService6;
	
	@Autowired
	@Lazy
	@Qualifier("dailyReportPdf")
	private PdfGeneratorService reportGeneratorService7;
	
	@Autowired
	@Lazy
	@Qualifier("dailyPerformancePDF")
	private PdfGeneratorService reportGeneratorService8;
	
	@Autowired
	@Lazy
	@Qualifier("userStatusPdf")
	private PdfGeneratorService reportGeneratorService9;
	
	@Autowired
	@Lazy
	@Qualifier("lastNAgentPdf")
	private PdfGeneratorService reportGeneratorService10;
	
	@Autowired
	@Lazy
	@Qualifier("customerCDRPdf")
	private PdfGeneratorService reportGeneratorService11;
	
	@Autowired
	@Lazy
	@Qualifier("acdSummaryPdf")
	private PdfGeneratorService reportGeneratorService12;
	
	@Autowired
	@Lazy
	@Qualifier("missedCallPdf")
	private PdfGeneratorService reportGeneratorService13;
	
	@Autowired
	@Lazy
	@Qualifier("dialedCallPdf")
	private PdfGeneratorService reportGeneratorService14;
	
	@Autowired
	@Lazy
	@Qualifier("receivedCallPdf")
	private PdfGeneratorService reportGeneratorService15;
	
	@Autowired
	@Lazy
	@Qualifier("paCDRPdf")
	private PdfGeneratorService reportGeneratorService16;
	
	@Autowired
	@Lazy
	@Qualifier("queuePerformanceSummaryPdf")
	private PdfGeneratorService reportGeneratorService17;
	
	@Autowired
	@Lazy
	@Qualifier("extensionProperties")
	private PdfGeneratorService reportGeneratorService18;
	
	@Autowired
	@Lazy
	@Qualifier("voiceRecordingPdf")
	private PdfGeneratorService reportGeneratorService19;
	
	@Autowired
	@Lazy
	@Qualifier("newComplaint")
	private PdfGeneratorService reportGeneratorService20;
	
	@Autowired
	@Lazy
	@Qualifier("complaintEngineer")
	private PdfGeneratorService reportGeneratorService21;
	
	@Autowired
	@Lazy
	@Qualifier("closedComplaint")
	private PdfGeneratorService reportGeneratorService22;
	
	@Autowired
	@Lazy
	@Qualifier("approvalComplaint")
	private PdfGeneratorService reportGeneratorService23;
	
	@Autowired
	@Lazy
	@Qualifier("fwdExtension")
	private PdfGeneratorService reportGeneratorService24;
	
	@Autowired
	@Lazy
	@Qualifier("queueAbandoned")
	private PdfGeneratorService reportGeneratorService25;
	
	@Autowired
	@Lazy
	@Qualifier("answeredPdf")
	private PdfGeneratorService reportGeneratorService26;
	
	@Autowired
	@Lazy
	@Qualifier("dispositionAnalysisQueue")
	private PdfGeneratorService reportGeneratorService27;
	
	@Autowired
	@Lazy
	@Qualifier("callerCallDataAnalysis")
	private PdfGeneratorService reportGeneratorService28;
	
	@Autowired
	@Lazy
	@Qualifier("agentCallDataAnalysis")
	private PdfGeneratorService reportGeneratorService29;
	
	@Autowired
	@Lazy
	@Qualifier("lastAbandonedRecords")
	private PdfGeneratorService reportGeneratorService30;
	
	@Autowired
	@Lazy
	@Qualifier("queueTimeIntervalPdf")
	private PdfGeneratorService reportGeneratorService31;
	
	/**
	 * The queueTimeInterval, queueTimeIntervalPdf, queueTimeIntervalPdfService and
	 * queueTimeIntervalSixty keys are four separate beans. The chain uses exact equals, so each
	 * key selects only its own field.
	 */
	@Autowired
	@Lazy
	@Qualifier("queueTimeInterval")
	private PdfGeneratorService reportGeneratorService32;
	
	@Autowired
	@Lazy
	@Qualifier("queueTimeIntervalPdfService")
	private PdfGeneratorService reportGeneratorService33;
	
	@Autowired
	@Lazy
	@Qualifier("queueTimeIntervalSixty")
	private PdfGeneratorService reportGeneratorService34;
	
	@Autowired
	@Lazy
	@Qualifier("leadSummaryPdf")
	private PdfGeneratorService reportGeneratorService35;
	
	@Autowired
	@Lazy
	@Qualifier("leadDialSummaryPdf")
	private PdfGeneratorService reportGeneratorService36;
	
	@Autowired
	@Lazy
	@Qualifier("agentCdrPdf")
	private PdfGeneratorService reportGeneratorService37;
	
	@Autowired
	@Lazy
	@Qualifier("billingCDRSummaryPDF")
	private PdfGeneratorService reportGeneratorService38;
	
	@Autowired
	@Lazy
	@Qualifier("billingCDRPdf")
	private PdfGeneratorService reportGeneratorService39;
	
	@Autowired
	@Lazy
	@Qualifier("dailyPerformanceSummaryPDF")
	private PdfGeneratorService reportGeneratorService40;
	
	@Autowired
	@Lazy
	@Qualifier("queuePerformanceSummariesPdf")
	private PdfGeneratorService reportGeneratorService41;
	
	@Autowired
	@Lazy
	@Qualifier("billingSummaryPDF")
	private PdfGeneratorService reportGeneratorService42;
	
	@Autowired
	@Lazy
	@Qualifier("taskPDF")
	private PdfGeneratorService reportGeneratorService43;
	
	/**
	 * billingPdfV1 is a separate key from billingPdf. Because matching is by whole-string equals,
	 * a request for "billingPdf" never reaches this bean.
	 */
	@Autowired
	@Lazy
	@Qualifier("billingPdfV1")
	private PdfGeneratorService reportGeneratorService44;
	
	@Autowired
	@Lazy
	@Qualifier("callbackPDF")
	private PdfGeneratorService reportGeneratorService45;
	
	@Autowired
	@Lazy
	@Qualifier("skippedNumberPdf")
	private PdfGeneratorService reportGeneratorService46;
	
	@Autowired
	@Lazy
	@Qualifier("blasterReportPDF")
	private PdfGeneratorService reportGeneratorService47;
	
	@Autowired
	@Lazy
	@Qualifier("feedbackReportPdf")
	private PdfGeneratorService reportGeneratorService48;
	
	@Autowired
	@Lazy
	@Qualifier("pForkExtension")
	private PdfGeneratorService reportGeneratorService49;
	
	@Autowired
	@Lazy
	@Qualifier("extensionBillingPdf")
	private PdfGeneratorService reportGeneratorService50;
	
	@Autowired
	@Lazy
	@Qualifier("extensionBillingInBoundPdf")
	private PdfGeneratorService reportGeneratorService51;
	
	@Autowired
	@Lazy
	@Qualifier("extensionBillingOutBoundPdf")
	private PdfGeneratorService reportGeneratorService52;
	
	@Autowired
	@Lazy
	@Qualifier("extensionCDRPdf")
	private PdfGeneratorService reportGeneratorService53;
	
	/**
	 * The qualifier and its matching branch start with a capital N. The comparison is
	 * case-sensitive, so "nonWorkingHolidayPdf" matches nothing and ends in the unknown-type
	 * error.
	 */
	@Autowired
	@Lazy
	@Qualifier("NonWorkingHolidayPdf")
	private PdfGeneratorService reportGeneratorService54;
	
	@Autowired
	@Lazy
	@Qualifier("extensionSummaryPdf")
	private PdfGeneratorService reportGeneratorService55;
	
	@Autowired
	@Lazy
	@Qualifier("extensionDetailSummaryPdf")
	private PdfGeneratorService reportGeneratorService56;
	
	@Autowired
	@Lazy
	@Qualifier("gatewayOutBoundSummaryPdf")
	private PdfGeneratorService reportGeneratorService57;
	
	@Autowired
	@Lazy
	@Qualifier("gatewayInBoundSummaryPdf")
	private PdfGeneratorService reportGeneratorService58;
	
	@Autowired
	@Lazy
	@Qualifier("ExtensionDetailsInPdf")
	private PdfGeneratorService reportGeneratorService59;
	
	@Autowired
	@Lazy
	@Qualifier("ExtensionDetailsSummaryInPdf")
	private PdfGeneratorService reportGeneratorService60;
	
	@Autowired
	@Lazy
	@Qualifier("OutBoundExtensionSummaryPdf")
	private PdfGeneratorService reportGeneratorService61;
	
	@Autowired
	@Lazy
	@Qualifier("departmentSummaryPdf")
	private PdfGeneratorService reportGeneratorService62;
	
	@Autowired
	@Lazy
	@Qualifier("departmentDetailsPdf")
	private PdfGeneratorService reportGeneratorService63;
	
	@Autowired
	@Lazy
	@Qualifier("AgentTimeIntervalThirtyPdf")
	private PdfGeneratorService reportGeneratorService64;
	
	@Autowired
	@Lazy
	@Qualifier("AgentTimeIntervalHourlyPdf")
	private PdfGeneratorService reportGeneratorService65;

	@Autowired
	@Lazy
	@Qualifier("codeBlueReportPDF")
	private PdfGeneratorService reportGeneratorService66;
	
	/**
	 * Used both to set a row's status in updateStatus and, after a successful run, to read back
	 * the row's PDF location for the response.
	 */
	@Autowired
	private PdfReportRepository pdfReportRepository;
	
	// Define the maximum pool size
	private final int MAX_POOL_SIZE = 100;

	// Define the time in seconds that excess threads will wait before terminating
	private final long KEEP_ALIVE_TIME = 10;

	// Define the unit of time for keep-alive time
	private final TimeUnit TIME_UNIT = TimeUnit.SECONDS;

	// Map to store running report threads
	private final Map<String, Thread> reportThreads = new ConcurrentHashMap<>();

	// ThreadPoolExecutor to execute report generation tasks
	private final ThreadPoolExecutor reportExecutor = new ThreadPoolExecutor(MAX_POOL_SIZE, MAX_POOL_SIZE,
			KEEP_ALIVE_TIME, TIME_UNIT, new LinkedBlockingQueue<>());

	{
		// Core and maximum size are both 100 and the queue is an unbounded LinkedBlockingQueue, so
		// the pool never grows past 100 threads and further tasks wait in the queue. Letting core
		// threads time out means idle threads end after 10 seconds and an unused pool shrinks to
		// zero threads. This block runs after the field initializers above it, so reportExecutor
		// already exists here.
		reportExecutor.allowCoreThreadTimeOut(true);
	}

	// Method to start generating a report asynchronously
	@Async
	public CompletableFuture<RequestResponse> startGeneratingReportAsync(String reportType, String id,
			SearchRequest searchRequestData, String filePath, Principal principal) {
		// The work is handed to reportExecutor, so generation runs on a pool thread whichever
		// thread calls this method. The returned future completes with the RequestResponse built
		// below.
		return CompletableFuture.supplyAsync(() -> {
			// The try covers the bean lookup as well as generation, so an unknown type is also
			// reported as a failed status and an ERROR response instead of escaping the task.
			try {
				// Store the current thread that started the report generation
				reportThreads.put(reportType, Thread.currentThread());
				// Selection is by exact, case-sensitive string equality against the qualifier
				// names. For example, "cmsPDF" picks reportGeneratorService6, and anything not
				// listed falls through to the final else.
				PdfGeneratorService reportGeneratorService;
				if ("billingPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService1;
				} else if ("alertHistoryPDF".equals(reportType)) {
					reportGeneratorService = reportGeneratorService2;
				} else if ("voicePickerPDF".equals(reportType)) {
					reportGeneratorService = reportGeneratorService3;
				} else if ("campaignSummaryPDF".equals(reportType)) {
					reportGeneratorService = reportGeneratorService4;
				} else if ("callDispositionPDF".equals(reportType)) {
					reportGeneratorService = reportGeneratorService5;
				} else if ("cmsPDF".equals(reportType)) {
					reportGeneratorService = reportGeneratorService6;
				} else if ("dailyReportPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService7;
				}else if ("dailyPerformancePDF".equals(reportType)) {
					reportGeneratorService = reportGeneratorService8;
				}else if ("userStatusPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService9;
				}else if ("lastNAgentPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService10;
				}else if ("customerCDRPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService11;
				}else if ("acdSummaryPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService12;
				}else if ("missedCallPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService13;
				}else if ("dialedCallPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService14;
				}else if ("receivedCallPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService15;
				}else if ("paCDRPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService16;
				}else if ("queuePerformanceSummaryPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService17;
				}else if ("extensionProperties".equals(reportType)) {
					reportGeneratorService = reportGeneratorService18;
				}else if ("voiceRecordingPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService19;
				}else if ("newComplaint".equals(reportType)) {
					reportGeneratorService = reportGeneratorService20;
				}else if ("complaintEngineer".equals(reportType)) {
					reportGeneratorService = reportGeneratorService21;
				}else if ("closedComplaint".equals(reportType)) {
					reportGeneratorService = reportGeneratorService22;
				}else if ("approvalComplaint".equals(reportType)) {
					reportGeneratorService = reportGeneratorService23;
				}else if ("fwdExtension".equals(reportType)) {
					reportGeneratorService = reportGeneratorService24;
				}else if ("queueAbandoned".equals(reportType)) {
					reportGeneratorService = reportGeneratorService25;
				}else if ("answeredPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService26;
				}else if ("dispositionAnalysisQueue".equals(reportType)) {
					reportGeneratorService = reportGeneratorService27;
				}else if ("callerCallDataAnalysis".equals(reportType)) {
					reportGeneratorService = reportGeneratorService28;
				}else if ("agentCallDataAnalysis".equals(reportType)) {
					reportGeneratorService = reportGeneratorService29;
				}else if ("lastAbandonedRecords".equals(reportType)) {
					reportGeneratorService = reportGeneratorService30;
				}else if ("queueTimeIntervalPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService31;
				}else if ("queueTimeInterval".equals(reportType)) {
					reportGeneratorService = reportGeneratorService32;
				}else if ("queueTimeIntervalPdfService".equals(reportType)) {
					reportGeneratorService = reportGeneratorService33;
				}else if ("queueTimeIntervalSixty".equals(reportType)) {
					reportGeneratorService = reportGeneratorService34;
				}else if ("leadSummaryPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService35;
				}else if ("leadDialSummaryPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService36;
				}else if ("agentCdrPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService37;
				}else if ("billingCDRSummaryPDF".equals(reportType)) {
					reportGeneratorService = reportGeneratorService38;
				}else if ("billingCDRPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService39;
				}else if ("dailyPerformanceSummaryPDF".equals(reportType)) {
					reportGeneratorService = reportGeneratorService40;
				}else if ("queuePerformanceSummariesPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService41;
				}else if ("billingSummaryPDF".equals(reportType)) {
					reportGeneratorService = reportGeneratorService42;
				}else if ("taskPDF".equals(reportType)) {
					reportGeneratorService = reportGeneratorService43;
				}else if ("billingPdfV1".equals(reportType)) {
					reportGeneratorService = reportGeneratorService44;
				}else if ("callbackPDF".equals(reportType)) {
					reportGeneratorService = reportGeneratorService45;
				}else if ("skippedNumberPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService46;
				}else if ("blasterReportPDF".equals(reportType)) {
					reportGeneratorService = reportGeneratorService47;
				}else if ("feedbackReportPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService48;
				}else if ("pForkExtension".equals(reportType)) {
					reportGeneratorService = reportGeneratorService49;
				}else if ("extensionBillingPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService50;
				}else if ("extensionBillingInBoundPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService51;
				}else if ("extensionBillingOutBoundPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService52;
				}else if ("extensionCDRPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService53;
				}else if ("NonWorkingHolidayPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService54;
				}else if ("extensionSummaryPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService55;
				}else if ("extensionDetailSummaryPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService56;
				}else if ("gatewayOutBoundSummaryPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService57;
				}else if ("gatewayInBoundSummaryPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService58;
				}else if ("ExtensionDetailsInPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService59;
				}else if ("ExtensionDetailsSummaryInPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService60;
				}else if ("OutBoundExtensionSummaryPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService61;
				}else if ("departmentSummaryPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService62;
				}else if ("departmentDetailsPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService63;
				}else if ("AgentTimeIntervalThirtyPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService64;
				}else if ("AgentTimeIntervalHourlyPdf".equals(reportType)) {
					reportGeneratorService = reportGeneratorService65;
				}else if ("codeBlueReportPDF".equals(reportType)) {
					reportGeneratorService = reportGeneratorService66;
				}
				else {
					// Caught just below, so for example "fooPdf" ends with the row marked "failed"
					// and an ERROR response whose message ends in "Unknown reportType: fooPdf".
					throw new IllegalArgumentException("Unknown reportType: " + reportType);
				}

				// Each generator bean keeps the state of the report it is writing (time, column
				// count), so one bean writes one report at a time; other report types run in
				// parallel on the pool.
				RequestResponse generatedResponse;
				// Both calls sit in one lock on the chosen bean, so one request's record creation
				// and PDF generation are not interleaved with another request for the same report
				// type. Requests for different beans do not block each other. The file path is
				// passed as the second argument of generatePdfReport.
				synchronized (reportGeneratorService) {
					 reportGeneratorService.createPdfReportRecord(id,
							  searchRequestData, filePath);
					
					generatedResponse=reportGeneratorService.generatePdfReport(searchRequestData,  filePath,
							  principal);
				}
				
				// Only a status equal to Constants.Error.OK counts as success. A null response or
				// null status throws here and lands in the catch, which marks the row failed.
				if (generatedResponse.getStatus().equals(Constants.Error.OK)) {
					updateStatus(id, "success");
					// The row is read again after updateStatus so the response can carry the PDF
					// location stored on it.
					Optional<PdfReportFilters> optional=pdfReportRepository.findById(id);
					// If no row exists for the id, an empty PdfReportFilters is used, and the data
					// becomes whatever its getPdfLocation returns rather than an exception.
					PdfReportFilters reportGeneratorFilters=optional.orElse(new PdfReportFilters());
					generatedResponse.setData(reportGeneratorFilters.getPdfLocation());
				}
				else {
					// A non-OK generator response is returned unchanged to the caller; only the
					// stored status records the failure.
					updateStatus(id, "failed");
				}
				// On success the original status and message are kept, and only the data is
				// replaced with the PDF location.
				return generatedResponse;

			} catch (Exception e) {
				// The stack trace goes to standard error. The caller only sees the exception
				// message inside the response below.
				e.printStackTrace();
				// Marks the row failed whatever the cause, including an unknown type or an error
				// thrown by the generator itself.
				updateStatus(id, "failed");

				// The message always begins "Failed to start report generation. Reason: ", even
				// when generation had already begun. For example, an unknown type gives "...
				// Reason: Unknown reportType: x".
				return new RequestResponse(Constants.Error.ERROR,
						"Failed to start report generation. Reason: " + e.getMessage(), null, null);
			} finally {
				// Remove the thread from the map after completing the report generation or if an exception occurs
				reportThreads.remove(reportType);
			}
		}, reportExecutor); // Use the reportExecutor to execute tasks in separate threads
	}
	
	/**
	 * Loads the PdfReportFilters row by id, sets its status and saves it. If no row has that id,
	 * nothing is written and no error is raised, so status updates for unrecorded ids are silently
	 * dropped.
	 */
	public void updateStatus(String id,String status) {
		Optional<PdfReportFilters> pdfStatus=pdfReportRepository.findById(id);
		
		if(pdfStatus.isPresent()) {
			pdfStatus.get().setStatus(status);
			pdfReportRepository.save(pdfStatus.get());
		}
	}

}
