/*
 * Wraps a list of recording models so the create endpoint can receive them as one JSON object.
 */
package com.welrozo.service.pbx.videoRecording.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class MultipleVideoRecordings {
    List<VideoRecordingsModel> videoRecordingsModel;
}
