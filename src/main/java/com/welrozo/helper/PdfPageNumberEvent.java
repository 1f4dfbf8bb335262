package com.welrozo.helper;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

/**
 * Page event of the PDF reports. In the top margin of every page it draws the report's logo (left),
 * its title (centre) and its generation time (right) above a thin rule; in the bottom margin it
 * writes "Page n of m", m being filled in when the document is closed.
 * <p>
 * Each report service gets its own instance (prototype scope), and DynamicPdfThreadService runs one
 * report at a time per service: initialize(...) sets logo, title and time for the report about to be
 * written, so reports written at the same moment keep their own header. The page totals are kept per
 * writer and do not mix.
 */
@Component
@Scope("prototype")
public class PdfPageNumberEvent extends PdfPageEventHelper {

	private static final Logger logger = LogManager.getLogger(PdfPageNumberEvent.class);

	private static final float HEADER_FONT_SIZE = 8f;
	private static final float FOOTER_FONT_SIZE = 8f;
	/** The logo is scaled to fit this box, which stays inside the default 36pt top margin. */
	private static final float LOGO_MAX_WIDTH = 60f;
	private static final float LOGO_MAX_HEIGHT = 24f;

	/**
	 * Created once when the class loads; if this fails, the class cannot be used at all.
	 */
	private static final BaseFont FOOTER_FONT = createFooterFont();

	private final Font headerFont = new Font(Font.FontFamily.HELVETICA, HEADER_FONT_SIZE);
	/** One template per open document, receiving the page total when that document closes. */
	private final Map<PdfWriter, PdfTemplate> totals = new ConcurrentHashMap<>();

	/**
	 * volatile so values set by initialize on one thread are seen by the thread that writes the
	 * pages.
	 */
	private volatile Image logo;
	private volatile String title = "";
	private volatile String generatedOn = "";

	/**
	 * Sets the header of the next report: the logo file, the title, and the time formatted with
	 * the given pattern. Title and time are kept even when the logo cannot be loaded; the header
	 * is then drawn without a logo and the exception is passed on.
	 */
	public void initialize(String logoPath, String reportTitle, String dateFormat, LocalDateTime time)
			throws BadElementException, IOException {
		this.title = reportTitle != null ? reportTitle.trim() : "";
		this.generatedOn = time != null ? time.format(DateTimeFormatter.ofPattern(dateFormat)) : "";
		// Cleared before loading, so a failed load draws no logo rather than the previous report's
		// logo.
		this.logo = null;
		Image image = Image.getInstance(logoPath);
		// Keeps the aspect ratio: a 300×60 image becomes 60×12, since 0.2 is the smaller of 60/300
		// and 24/60.
		image.scaleToFit(LOGO_MAX_WIDTH, LOGO_MAX_HEIGHT);
		this.logo = image;
	}

	@Override
	public void onOpenDocument(PdfWriter writer, Document document) {
		// A 30×12 pt placeholder is drawn on every page and filled with the total only at close,
		// when the total is known.
		totals.put(writer, writer.getDirectContent().createTemplate(30, FOOTER_FONT_SIZE + 4));
	}

	@Override
	public void onEndPage(PdfWriter writer, Document document) {
		PdfContentByte canvas = writer.getDirectContent();
		writeHeader(canvas, document);
		writeFooter(writer, canvas, document);
	}

	@Override
	public void onCloseDocument(PdfWriter writer, Document document) {
		// Removed, so the map does not keep the writer after its document closes.
		PdfTemplate total = totals.remove(writer);
		if (total == null) {
			return;
		}
		total.beginText();
		total.setFontAndSize(FOOTER_FONT, FOOTER_FONT_SIZE);
		// The text baseline sits 2pt up inside the template, and the template is placed 2pt below
		// the footer line, so both baselines meet.
		total.setTextMatrix(0, 2);
		// At close the writer's page number is one past the last page written: five pages read 6
		// here and show 5.
		total.showText(String.valueOf(writer.getPageNumber() - 1));
		total.endText();
	}

	private void writeHeader(PdfContentByte canvas, Document document) {
		// Text sits 10pt above the content area and the logo 6pt above it. A 24pt logo therefore
		// ends 30pt up, inside the 36pt margin, and the rule is drawn at 3pt.
		float baseline = document.top() + 10;
		// Read once, so a concurrent initialize cannot change the logo halfway through drawing.
		Image currentLogo = this.logo;
		if (currentLogo != null) {
			try {
				currentLogo.setAbsolutePosition(document.left(), document.top() + 6);
				canvas.addImage(currentLogo);
			} catch (DocumentException e) {
				logger.error("Unable to draw the report logo: {}", e.getMessage());
			}
		}
		ColumnText.showTextAligned(canvas, Element.ALIGN_CENTER, new Phrase(title, headerFont),
				(document.left() + document.right()) / 2, baseline, 0);
		ColumnText.showTextAligned(canvas, Element.ALIGN_RIGHT, new Phrase(generatedOn, headerFont),
				document.right(), baseline, 0);

		// Saved and restored so the 0.5pt line width does not carry into the page content.
		canvas.saveState();
		canvas.setLineWidth(0.5f);
		canvas.moveTo(document.left(), document.top() + 3);
		canvas.lineTo(document.right(), document.top() + 3);
		canvas.stroke();
		canvas.restoreState();
	}

	private void writeFooter(PdfWriter writer, PdfContentByte canvas, Document document) {
		String text = "Page " + writer.getPageNumber() + " of ";
		float textWidth = FOOTER_FONT.getWidthPoint(text, FOOTER_FONT_SIZE);
		// Only "Page n of " is centred and the total is added to its right, so the whole footer
		// sits slightly right of centre.
		float x = (document.left() + document.right()) / 2 - textWidth / 2;
		// 20pt below the content area, inside the bottom margin.
		float y = document.bottom() - 20;

		canvas.beginText();
		canvas.setFontAndSize(FOOTER_FONT, FOOTER_FONT_SIZE);
		canvas.setTextMatrix(x, y);
		canvas.showText(text);
		canvas.endText();

		PdfTemplate total = totals.get(writer);
		if (total != null) {
			canvas.addTemplate(total, x + textWidth, y - 2);
		}
	}

	private static BaseFont createFooterFont() {
		try {
			return BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
		} catch (DocumentException | IOException e) {
			throw new IllegalStateException("Built-in Helvetica font not available", e);
		}
	}
}
