/*
 * Looks the requested path up in PdfReportRepository and reads the file from disk only when a
 * recorded report with that exact location exists and has status success. A path not recorded as a
 * report is refused before the file system is touched. Every outcome comes back as a
 * ResponseEntity status; no exception leaves the method.
 */
package com.welrozo.helper;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

/**
 * Serves a generated PDF report by its file path.
 */
@Service
public class DownloadPdfService {

	private static final Logger logger = LogManager.getLogger(DownloadPdfService.class);

	@Autowired
	private PdfReportRepository pdfReportRepository;

	/**
	 * The file's bytes as an attachment, only when the path is recorded as a report whose status
	 * is "success"; 400 otherwise, 500 when the file cannot be read.
	 */
	public ResponseEntity<byte[]> getPdfFile(String path) {
		try {
			// The path must equal the stored pdfLocation character for character; it is not
			// normalised first, so "/r/./a.pdf" does not match "/r/a.pdf".
			Optional<PdfReportFilters> report = pdfReportRepository.findByPdfLocation(path);
			// Status is compared ignoring case, so "SUCCESS" passes; a null status fails.
			if (!report.isPresent() || !"success".equalsIgnoreCase(report.get().getStatus())) {
				logger.error("Failed to download PDF. Invalid or non-successful path: {}", path);
				return ResponseEntity.status(HttpStatus.BAD_REQUEST).build();
			}

			File file = new File(path);
			// Reads the whole file into memory. A file removed after it was recorded throws an
			// IOException here, which ends in the 500 answer.
			byte[] fileContent = Files.readAllBytes(file.toPath());

			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_PDF);
			// The file name sent is only the last path segment: "/reports/x/b.pdf" gives "b.pdf".
			headers.setContentDispositionFormData("attachment", file.getName());

			return ResponseEntity.ok().headers(headers).body(fileContent);
		} catch (IOException e) {
			logger.error("Unable to read PDF {}", path, e);
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
		}
	}
}
