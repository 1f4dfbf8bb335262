package com.welrozo.helper;

import com.welrozo.model.FileModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * File work for prompts, faxes and stored JSON settings: listing folders and storing uploads.
 */
@Component
public class IVRUtility {

	private static final Logger logger = LogManager.getLogger(IVRUtility.class);

	/** Root of the switch's prompt files; uploaded prompts go into language folders below it. */
	private static final Path SOUNDS_FOLDER = Paths.get("/usr/local/freeswitch/sounds").normalize();

	/**
	 * The regular files of the folder, sorted by name. Each entry carries its language folder,
	 * relative to the sounds folder, when the folder lies below it. A folder that does not exist
	 * throws NullPointerException, which the callers report as a missing path.
	 */
	public List<FileModel> getFileList(String folderPath) {
		// listFiles gives null when the path is missing, is not a directory or cannot be read. The
		// filter skips subfolders.
		File[] files = new File(folderPath).listFiles(File::isFile);
		if (files == null) {
			throw new NullPointerException("Folder does not exist: " + folderPath);
		}
		Path folder = Paths.get(folderPath).toAbsolutePath().normalize();
		// "/usr/local/freeswitch/sounds/en/us" gives "en/us". The sounds folder itself, or any
		// folder outside it, gives null. A relative folderPath is first made absolute against the
		// working directory.
		String language = folder.startsWith(SOUNDS_FOLDER) && !folder.equals(SOUNDS_FOLDER)
				? SOUNDS_FOLDER.relativize(folder).toString()
				: null;
		// listFiles gives no defined order. String order puts upper case before lower case.
		Arrays.sort(files, Comparator.comparing(File::getName));
		List<FileModel> list = new ArrayList<>();
		for (File file : files) {
			FileModel data = new FileModel();
			data.setFileName(file.getName());
			data.setLanguage(language);
			list.add(data);
		}
		return list;
	}

	/**
	 * The names, without ".json", of the JSON files in the folder, sorted; null when the folder
	 * does not exist or cannot be read.
	 */
	public List<Object> getCustomFiles(String folderPath) {
		// The suffix check is case-sensitive, so ".JSON" files are left out. The isFile check
		// skips a folder named "x.json".
		File[] files = new File(folderPath).listFiles((dir, name) -> name.endsWith(".json") && new File(dir, name).isFile());
		if (files == null) {
			logger.error("Folder does not exist or cannot be read: {}", folderPath);
			return null;
		}
		List<Object> names = new ArrayList<>();
		Arrays.stream(files).map(File::getName).sorted()
				.forEach(name -> names.add(name.substring(0, name.length() - ".json".length())));
		return names;
	}

	/**
	 * Stores an uploaded prompt as sounds/&lt;language&gt;/&lt;fileName&gt;&lt;extension&gt;,
	 * replacing a file of that name; the language folder is created when missing. The callers
	 * keep the language below the sounds folder. Gives false when the name would leave the
	 * language folder or the file cannot be written.
	 */
	public boolean getFileToUpload(MultipartFile file, String language, String fileName, String extension) {
		// normalize removes ".." elements, so the parent check below compares the real folder.
		Path folder = SOUNDS_FOLDER.resolve(language).normalize();
		Path target = folder.resolve(fileName + extension).normalize();
		// The file must sit directly in the language folder. "sub/a" or "../en/a" with language
		// "fr" normalise to a different parent and are refused.
		if (!folder.equals(target.getParent())) {
			logger.error("Prompt target outside its language folder refused: {}", target);
			return false;
		}
		try (InputStream input = file.getInputStream()) {
			// Created inside the try, so a failure to create the folder also gives false.
			Files.createDirectories(folder);
			// Without REPLACE_EXISTING a second upload of the same name would throw
			// FileAlreadyExistsException.
			Files.copy(input, target, StandardCopyOption.REPLACE_EXISTING);
			logger.info("Prompt stored at {}", target);
			return true;
		} catch (IOException e) {
			logger.error("Unable to store prompt at {}", target, e);
			return false;
		}
	}

	/**
	 * Stores an uploaded image under its own file name (any folder part of the name is dropped)
	 * in the given folder, which is created when missing. On success the status is OK and data
	 * holds the stored file name.
	 */
	public RequestResponse uploadImage(MultipartFile file, String folderPath) {
		RequestResponse returnValue = new RequestResponse();
		String originalName = file.getOriginalFilename();
		if (file.isEmpty() || !StringUtils.hasText(originalName)) {
			returnValue.setStatus(Constants.Error.BAD_INPUT_DATA);
			returnValue.setMessage("File Can Not Be Empty");
			returnValue.setMessageDetail("Kindly Upload The File");
			logger.error(returnValue.getMessageDetail());
			return returnValue;
		}
		// Keeps only the last name element, using this platform's separator: "a/b/logo.png" gives
		// "logo.png".
		Path namePath = Paths.get(originalName.trim()).getFileName();
		String fileName = namePath == null ? "" : namePath.toString();
		// "." or ".." would resolve to the folder itself or to its parent.
		if (!StringUtils.hasText(fileName) || fileName.equals("..") || fileName.equals(".")) {
			returnValue.setStatus(Constants.Error.BAD_INPUT_DATA);
			returnValue.setMessage("Can Not Upload The Image");
			returnValue.setMessageDetail("Invalid File Name");
			logger.error(returnValue.getMessageDetail());
			return returnValue;
		}
		Path folder = Paths.get(folderPath).normalize();
		// fileName is a single element that is neither "." nor "..", so the target stays directly
		// in the folder.
		Path target = folder.resolve(fileName);
		try (InputStream input = file.getInputStream()) {
			Files.createDirectories(folder);
			Files.copy(input, target, StandardCopyOption.REPLACE_EXISTING);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage(" Uploaded ");
			returnValue.setMessageDetail("Image Has Been Uploaded Successfully");
			returnValue.setData(fileName);
			logger.info("Image stored at {}", target);
		} catch (IOException e) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Unable To Upload The Image");
			returnValue.setMessageDetail("Contact With Administrator");
			logger.error("Unable to store image at {}", target, e);
		}
		return returnValue;
	}
}
