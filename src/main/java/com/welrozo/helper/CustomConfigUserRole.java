/*
 * Ensures the subscriber directory exists when the Spring bean starts, through startFile. It also
 * offers a static helper that adds a missing key to an INI file without touching existing values,
 * and a private routine that seeds three JSON form files in dirPath from classpath text templates.
 * Both the directory setup and the file seeding leave existing files and directories as they are.
 */
package com.welrozo.helper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.annotation.PostConstruct;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.ini4j.Ini;
import org.ini4j.IniPreferences;
import org.springframework.stereotype.Component;
import org.springframework.util.ResourceUtils;

@Component
public class CustomConfigUserRole {

    private static final Logger logger = LogManager.getLogger(CustomConfigUserRole.class);

    /**
     * Public, non-final paths; createFilesWithContent reads dirPath each time it runs.
     */
    public String dirPath = "/etc/welrozo/forms";
    public String fileCoralName = "/etc/default/coral";
    private static final String DEFAULT_DIR = "/etc/welrozo/sipserver/conf/directory/default";

    /**
     * A failed mkdirs is only logged, so startup continues without the directory.
     */
    public void createDirectoryIfNotExists() {
        File directory = new File(DEFAULT_DIR);
        if (!directory.exists()) {
            boolean created = directory.mkdirs();
            if (created) {
                logger.info("Directory created: {}", DEFAULT_DIR);
            } else {
                logger.error("Failed to create directory: " + DEFAULT_DIR);
            }
        } else {
            logger.info("Directory already exists: " + DEFAULT_DIR);
        }
    }

    /**
     * Runs once after Spring builds the bean.
     */
    @PostConstruct
    public void startFile() throws IOException {
        createDirectoryIfNotExists();
    }
    /**
     * Adds the key only when it is absent from the section, so an existing value is never
     * overwritten; an absent or empty section yields no keys, and the key is then added. For
     * example, ("/etc/default/coral", "CLUSTER", "ENABLE-LOCALHOST", "false") writes the key only
     * if that section lacks it. A missing file is reported on stderr and not created, and I/O
     * errors are logged and swallowed.
     */
    public static void updateIniIfKeyMissing(String filePath, String section, String key, String defaultValue) {
        File iniFile = new File(filePath);
        if (!iniFile.exists()) {
            System.err.println("INI file does not exist: " + filePath);
            return;
        }
        try {
            Ini ini = new Ini(iniFile);
            Preferences prefs = new IniPreferences(ini);
            Preferences sectionNode = prefs.node(section);
            boolean keyExists = false;

            for (String existingKey : sectionNode.keys()) {
                if (existingKey.equals(key)) {
                    keyExists = true;
                    break;
                }
            }

            if (!keyExists) {
                ini.put(section, key, defaultValue);
                // store() writes the whole parsed INI back to the file it was loaded from.
                ini.store();
                logger.info("Key '{}' added to section [{}] with value '{}'", key, section, defaultValue);
            } else {
                logger.info("Key '{}' already exists in section [{}]", key, section);
            }

        } catch (IOException | BackingStoreException e) {
            logger.error("Error updating INI file: {}", e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * Parallel to fileContents by index, so fileNames[i] receives fileContents[i]; the two arrays
     * must stay in the same order.
     */
    private final String[] fileNames = {"voip.json", "vonr.json", "phoneVolt.json"};
    private String[] fileContents;

    private void createFilesWithContent() throws IOException {
        // Read the template contents from the classpath
        String voipContent = new String(Files.readAllBytes(ResourceUtils.getFile("classpath:VOIP.txt").toPath()));
        String vonrContent = new String(Files.readAllBytes(ResourceUtils.getFile("classpath:VONR.txt").toPath()));
        String phoneVolteContent = new String(Files.readAllBytes(ResourceUtils.getFile("classpath:phoneVolt.txt").toPath()));
        fileContents = new String[]{voipContent, vonrContent, phoneVolteContent};

        Path directory = Paths.get(dirPath);
        if (!Files.exists(directory)) {
            Files.createDirectories(directory);
            logger.info("Directory created: {}", directory);
        } else {
            logger.info("Directory already exists: {}", directory);
        }
        for (int i = 0; i < fileNames.length; i++) {
            Path file = directory.resolve(fileNames[i]);

            // Existing files are left as they are, even when their content differs from the
            // template.
            if (!Files.exists(file)) {
                Files.createFile(file);
                try (FileWriter writer = new FileWriter(file.toFile())) {
                    writer.write(fileContents[i]);
                    logger.info("File {} created with content.", fileNames[i]);
                }
            } else {
                logger.info("File {} already exists.", fileNames[i]);
            }
        }
    }
}
