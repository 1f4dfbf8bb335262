/*
 * Uploads a local file to a remote host over SFTP, using connection details read from an INI
 * configuration file. transferFile first calls readProperties, which writes host, method type,
 * credentials and remote path from the BACKUP section into the same FileTransferModel. Only if
 * that succeeds does it open an SSH session and SFTP channel, check the local file and upload it.
 * Caught failures come back as an ERROR status with a message rather than as exceptions.
 */
package com.welrozo.service.configuration.fileTransfer.service;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.configuration.fileTransfer.model.FileTransferModel;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.IOException;
import java.util.prefs.Preferences;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.ini4j.Ini;
import org.ini4j.IniPreferences;
import org.springframework.stereotype.Service;

@Service
public class FileTransferService {

    private static final Logger logger = LogManager.getLogger(FileTransferService.class);

    // Each entry of the BACKUP section maps a remote host to "methodType,username,password,remoteFilePath"
    private static RequestResponse readProperties(FileTransferModel data) {
        // Returns only OK or ERROR and mutates the caller's model in place; an empty BACKUP
        // section leaves the request's own values untouched and still returns OK.
        String clusterConfiguration = "/etc/default/coral";
        RequestResponse returnValue = new RequestResponse();
        try {
            Ini ini = new Ini(new File(clusterConfiguration));
            Preferences configuration = new IniPreferences(ini);
            String key = "BACKUP";
            // Each entry overwrites all five fields set by the one before, so with several entries
            // only the last one iterated survives; an invalid later entry returns ERROR after
            // earlier entries were already written into data.
            for (String param : configuration.node(key).keys()) {
                // split drops trailing empty parts and splits on every comma, so "m,u,p," gives 3
                // parts and a password containing a comma gives 5; both fail the check below.
                String[] values = configuration.node(key).get(param, "").split(",");
                if (values.length != 4) {
                    logger.error("Invalid syntax in configuration file for key: {}", param);
                    returnValue.setStatus(Constants.Error.ERROR);
                    returnValue.setMessage("Configuration file has invalid syntax");
                    returnValue.setMessageDetail("Please check the syntax for key: " + param);
                    return returnValue;
                }
                data.setRemoteHost(param);
                data.setMethodType(values[0]);
                data.setUsername(values[1]);
                data.setPassword(values[2]);
                data.setRemoteFilePath(values[3]);
            }
        } catch (IOException ex) {
            logger.error("Error reading the Coral configuration file: {}", ex.getMessage());
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Error reading the configuration file");
            returnValue.setMessageDetail("Ensure the configuration file exists and is accessible.");
            return returnValue;
        } catch (Exception ex) {
            logger.error("Unexpected error while reading the Coral configuration file: {}", ex.getMessage());
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Unexpected error");
            returnValue.setMessageDetail("Please contact the administrator.");
            return returnValue;
        }

        returnValue.setStatus(Constants.Error.OK);
        return returnValue;
    }

    public RequestResponse transferFile(FileTransferModel data) {

        // Because readProperties yields only OK or ERROR, testing for ERROR is enough to stop
        // before any network work; returnValue is then reused for the final result.
        RequestResponse returnValue = readProperties(data);
        if (returnValue.getStatus().equals(Constants.Error.ERROR)) {
            return returnValue;
        }

        Session session = null;
        Channel channel = null;
        ChannelSftp channelSftp = null;

        try {
            JSch jsch = new JSch();
            // The port is fixed at 22, and remoteHost is the key name taken from the BACKUP
            // section.
            session = jsch.getSession(data.getUsername(), data.getRemoteHost(), 22);
            session.setPassword(data.getPassword());
            session.setConfig("StrictHostKeyChecking", "no");
            // JSch needs a connected session before openChannel can succeed.
            session.connect();

            channel = session.openChannel("sftp");
            channel.connect();
            channelSftp = (ChannelSftp) channel;

            File localFile = new File(data.getLocalFilePath());
            // This check runs after connecting, so the finally block still closes the session and
            // channel on this early return.
            if (!localFile.exists() || !localFile.canRead()) {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Selected file does not exist or cannot be read");
                returnValue.setMessageDetail("Please select a valid backup file path");
                logger.error("Local file does not exist or cannot be read: {}", localFile.getAbsolutePath());
                return returnValue;
            }

            // When remoteFilePath names a directory, JSch places the file inside it under its
            // local name.
            channelSftp.put(localFile.getAbsolutePath(), data.getRemoteFilePath());
            logger.info("File transfer completed successfully.");
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("File transfer completed successfully");
            return returnValue;
        } catch (JSchException ex) {
            logger.error("SSH error during file transfer: {}", ex.getMessage());
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("SSH error during file transfer");
            returnValue.setMessageDetail("Please check the SSH connection details.");
            return returnValue;
        } catch (SftpException ex) {
            logger.error("SFTP error during file transfer: {}", ex.getMessage());
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("SFTP error during file transfer");
            returnValue.setMessageDetail("Please check the SFTP details and file paths.");
            return returnValue;
        } catch (Exception ex) {
            logger.error("Unexpected error during file transfer: {}", ex.getMessage());
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Unexpected error");
            returnValue.setMessageDetail("Please contact the administrator.");
            return returnValue;
        } finally {
            // Once assigned, channelSftp and channel are the same object, so it is ended before
            // the session; the null checks cover failures before each was created.
            if (channelSftp != null) channelSftp.exit();
            if (channel != null) channel.disconnect();
            if (session != null) session.disconnect();
        }
    }
}
