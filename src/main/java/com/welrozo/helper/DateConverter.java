package com.welrozo.helper;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;

import org.springframework.stereotype.Component;

@Component
public class DateConverter {



    // Today if the time is still ahead, otherwise tomorrow
    public LocalDate convertToLocalDate(LocalTime inputTime) {

        LocalTime currentTime = LocalTime.now();
        LocalDate currentDate = LocalDate.now();

        // If the input time equals the current time, it counts as passed, so the result is
        // tomorrow.
        LocalDate outputDate = inputTime.isAfter(currentTime) ? currentDate : currentDate.plusDays(1);

        return outputDate;
    }
    /**
     * Returns epoch seconds in the system zone. The
     * int cast overflows for times after January 2038.
     */
    public Integer concatenateAndConvertToEpoch(LocalTime time, LocalDate date) {
        String dateTimeString = date.toString() + "T" + time.toString();
        Integer epochSeconds = (int)LocalDateTime.parse(dateTimeString)
                .atZone(ZoneId.systemDefault())
                .toEpochSecond();
        return epochSeconds;
    }
}
