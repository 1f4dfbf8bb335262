package com.welrozo.service.coralApps.callcenter.leadUpload.service;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.apache.commons.csv.CSVRecord;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class LeadUploadService {

    private static final Logger logger = LogManager.getLogger(LeadUploadService.class);

    /**
     * Validates the CSV header against the set of expected columns.
     * 
     * @param header the header row of the uploaded CSV
     * @return a RequestResponse indicating success or failure
     * @throws Exception if the header cannot be read
     */
    private RequestResponse validateCsvHeader(CSVRecord header) throws Exception {
        RequestResponse returnValue = new RequestResponse();
        
        Set<String> expectedHeaders = new HashSet<String>();
        // Every column an uploaded CSV may contain. Adding a column to the upload format means
        // adding its exact name here, or files using it will be rejected.
        String[] allElements = {
            "city", "accountNo", "accountPoints", "address", "alternateContactNumber1", "alternateContactNumber2",
            "alternateNo", "amount", "answer", "assignedAgent", "birthDate", "branchCode", "complaint",
            "createdBy", "createdOn", "customFldC01", "customFldC02", "customFldC03", "customFldC04", "customFldC05",
            "customFldC06", "customFldC07", "customFldC08", "customFldC09", "customFldC10", "customFldC11", "customFldC12", "customFldC13",
            "customFldC14", "customFldC15", "customFldC16", "customFldC17", "customFldC18", "customFldC19", "customFldC20", "customFldC21",
            "customFldC22", "customFldC23", "customFldC24", "customFldC25", "customFldC26", "customFldC27", "customFldC28", "customFldC29",
            "customFldC30", "customFldC31", "customFldC32", "customFldC33", "customFldC34", "customFldC35", "customFldC36", "customFldC37",
            "customFldC38", "customFldC39", "customFldC40", "customFldC41","customFldC42", "customFldC43","customFldC44", "customFldC45",
            "customFldC46","customFldC47","customFldC49","customFldC50","customFldC51", "customFldC52", "customFldC53", "customFldC54", "customFldC55",
            "customFldC56", "customFldC57", "customFldC58", "customFldC59", "customFldC60", "customFldD01", "customFldD02",
            "customFldD03","customFldD04", "customFldD05", "customFldD06", "customFldD07", "customFldD08", "customFldD09", "customFldD10",
            "customFldD11","customFldD12", "customFldD13", "customFldD14", "customFldD15", "customFldD16", "customFldD17",
            "customFldD18","customFldD19","customFldD20","customFldN01", "customFldN02", "customFldN03", "customFldN04",
            "customFldN05", "customFldN06", "customFldN07", "customFldN08", "customFldN09", "customFldN10","customFldN11",
            "customFldN12", "customFldN13", "customFldN14","customFldN15", "customFldN16","customFldN18", "customFldN19",
            "customFldN20", "customerRelation", "customerStatus", "dataUploadSource", "dataUploadedBy", "department", "description", "dispose", "dob",
            "doctorName", "emailId", "fathHusBName", "gender", "hMob", "hPhone", "id", "insertedReferenceId", "isDisabled", "isDnd", "koId",
            "lHouseNo", "lLocality", "lPin", "lStreet", "lastModifiedBy", "lastModifiedOn", "memberId", "nation", "ofAddr", "ofFax", "ofMob",
            "ofPhone", "pCity", "pHouseNo", "pLocality", "pPin", "pState", "pStreet", "phoneNumber", "pinCode", "promoCode", "purchaseDate", "queue",
            "recordCreatedBy", "recordCreatedOn", "recordLastModifiedBy", "recordLastModifiedOn", "referId", "remarks", "secondAlternateNo",
            "sessionUuid", "state", "suggestion", "valuetype","_phoneNumber"
        };
        
        // A set is used so that the containment check below is a hash lookup per CSV column, not a
        // scan of the array.
        expectedHeaders.addAll(Arrays.asList(allElements));

        // The column names come from the header map of the parser that produced this record. Only
        // their names are compared here; their positions play no part.
        Set<String> csvHeaders = header.toMap().keySet();

        // This is a subset check, not an equality check. A header that leaves out expected columns
        // still passes, and so does a header with no columns at all. Any column name not in the
        // list fails the whole upload. Matching is exact and case-sensitive, so "City" or " city"
        // with a space is rejected.
        if (!expectedHeaders.containsAll(csvHeaders)) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Invalid CSV header");
            logger.error(returnValue.getMessage());
            return returnValue;
        }

        // On success the response is returned as constructed, with no status or message set here.
        return returnValue;
    }

    /**
     * Returns the formatter used for date-time processing.
     * 
     * @return the date-time formatter
     */
    private DateTimeFormatter getDateTimeFormatter() {
        // The pattern uses a 24-hour clock (HH) and requires seconds, so a value like "2020-01-01
        // 9:05" fails to parse.
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Parses a date string into a LocalDate.
     * 
     * @param dateStr the input date string
     * @return parsed LocalDate, or null if input is invalid or empty
     */
    private LocalDate parseDate(String dateStr) {
        if (dateStr != null && !dateStr.isEmpty()) {
            try {
                // The pattern requires a four-digit year and zero-padded two-digit month and day.
                // A single-digit month or day, or any trailing time part, throws and yields null.
                DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
                return LocalDate.parse(dateStr, dateFormatter);

            } catch (DateTimeParseException e) {

                // Handle the parsing exception
                e.printStackTrace();
            }
        }
        // Callers get null for missing, empty and malformed input alike, so they cannot tell these
        // cases apart.
        return null; // Return null if dateStr is null or empty or parsing failed
    }
}
