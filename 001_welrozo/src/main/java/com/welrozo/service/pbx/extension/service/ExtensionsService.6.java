package com.welrozo.service.pbx.extension.service;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.extension.model.group.CodeBlueModel;
import com.welrozo.service.pbx.extension.model.group.CodecModel;
import com.welrozo.service.pbx.extension.model.group.CosModel;
import com.welrozo.service.pbx.extension.model.group.ModeModel;
import com.welrozo.service.pbx.extension.model.group.SecurityModel;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.CodeBlueMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.CodecMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.CosMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.ModeMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.SecurityMultipleUpdate;

import java.io.IOException;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

@Component
public class ExtensionsService {

  private static final Logger logger = LogManager.getLogger(ExtensionsService.class);

  @Autowired
  private ExtensionsRepository extensionsRepository;

  //---------------------------CODE BLUE START----------------------------//
  public RequestResponse updateSingleCodeBlue(HttpServletRequest request, String extension, CodeBlueModel codeBlue, Authentication authentication) throws IOException {
    logger.debug("Get extension list");
    RequestResponse returnValue = new RequestResponse();
    Optional<Extension> extensions = extensionsRepository.findByExtension(extension);

    if (!extensions.isPresent()) {
      returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
      returnValue.setMessage("Records not found ");
      logger.info(returnValue.getMessage());
      return returnValue;
    } else {
      saveData(request, extensions.get(), authentication);

      if (codeBlue.getWavFilename() != null) {
        extensions.get().setWavFilename(codeBlue.getWavFilename());
      }
    }
    extensionsRepository.save(extensions.get());
    returnValue.setStatus(Constants.Error.OK);
    returnValue.setMessage("Updated ");
    returnValue.setMessageDetail("Data updated successfully ");
    logger.info(returnValue.getMessage());
    return returnValue;
  }

  public RequestResponse updateMultipleCodeBlue(HttpServletRequest request,
                                                CodeBlueMultipleUpdate codeBlueMultipleUpdate, Authentication authentication) throws IOException {
    RequestResponse returnValue = new RequestResponse();
    for (String extension : codeBlueMultipleUpdate.getExtensions()) {
      Optional<Extension> extensions = extensionsRepository.findByExtension(extension);

      if (!extensions.isPresent()) {
        returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
        returnValue.setMessage("Records not found ");
        logger.info(returnValue.getMessage());
        return returnValue;
      } else {
        saveData(request, extensions.get(), authentication);

        if (codeBlueMultipleUpdate.getWavFilename() != null) {
          extensions.get().setWavFilename(codeBlueMultipleUpdate.getWavFilename());
        }
      }
      extensionsRepository.save(extensions.get());

    }

    returnValue.setStatus(Constants.Error.OK);
    returnValue.setMessage("Updated ");
    returnValue.setMessageDetail("Data updated successfully ");
    logger.info(returnValue.getMessage());
    return returnValue;
  }
  //--------------------------CODE BLUE END-------------------------------// 

  //---------------------------CODEC START-------------------------------//
  public RequestResponse updateSingleCodec(HttpServletRequest request, String extension, CodecModel codec, Authentication authentication) throws IOException {
    Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
    RequestResponse returnValue = new RequestResponse();
    if (!extensions.isPresent()) {
      returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
      returnValue.setMessage("Records not found ");
      logger.info(returnValue.getMessage());
      return returnValue;
    } else {
      saveData(request, extensions.get(), authentication);

      if (codec.getG722() != null) {
        extensions.get().setG722(codec.getG722());
      }
      if (codec.getG723() != null) {
        extensions.get().setG723(codec.getG723());
      }
      if (codec.getG726() != null) {
        extensions.get().setG726(codec.getG726());
      }
      if (codec.getG729() != null) {
        extensions.get().setG729(codec.getG729());
      }
      if (codec.getH263() != null) {
        extensions.get().setH263(codec.getH263());
      }
      if (codec.getH264() != null) {
        extensions.get().setH264(codec.getH264());
      }
      if (codec.getOpus() != null) {
        extensions.get().setOpus(codec.getOpus());
      }
      if (codec.getPcma() != null) {
        extensions.get().setPCMA(codec.getPcma());
      }
      if (codec.getPcmu() != null) {
        extensions.get().setPCMU(codec.getPcmu());
      }
      if (codec.getVp8() != null) {
        extensions.get().setVp8(codec.getVp8());
      }
    }
    extensionsRepository.save(extensions.get());
    returnValue.setStatus(Constants.Error.OK);
    returnValue.setMessage("Updated ");
    returnValue.setMessageDetail("Data updated successfully ");
    logger.info(returnValue.getMessage());
    return returnValue;
  }

  public RequestResponse updateMultipleCodec(HttpServletRequest request, CodecMultipleUpdate codecMultipleUpdate, Authentication authentication) throws IOException {
    RequestResponse returnValue = new RequestResponse();
    for (String extension : codecMultipleUpdate.getExtensions()) {
      Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
      if (!extensions.isPresent()) {
        returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
        returnValue.setMessage("Records not found ");
        logger.info(returnValue.getMessage());
        return returnValue;
      } else {
        saveData(request, extensions.get(), authentication);

        if (codecMultipleUpdate.getPcma() != null) {
          extensions.get().setPCMA(codecMultipleUpdate.getPcma());
        }
        if (codecMultipleUpdate.getPcmu() != null) {
          extensions.get().setPCMU(codecMultipleUpdate.getPcmu());
        }
        if (codecMultipleUpdate.getG722() != null) {
          extensions.get().setG722(codecMultipleUpdate.getG722());
        }
        if (codecMultipleUpdate.getG723() != null) {
          extensions.get().setG723(codecMultipleUpdate.getG723());
        }
        if (codecMultipleUpdate.getG726() != null) {
          extensions.get().setG726(codecMultipleUpdate.getG726());
        }
        if (codecMultipleUpdate.getG729() != null) {
          extensions.get().setG729(codecMultipleUpdate.getG729());
        }
        if (codecMultipleUpdate.getH263() != null) {
          extensions.get().setH263(codecMultipleUpdate.getH263());
        }
        if (codecMultipleUpdate.getH264() != null) {
          extensions.get().setH264(codecMultipleUpdate.getH264());
        }
        if (codecMultipleUpdate.getOpus() != null) {
          extensions.get().setOpus(codecMultipleUpdate.getOpus());
        }
        if (codecMultipleUpdate.getVp8() != null) {
          extensions.get().setVp8(codecMultipleUpdate.getVp8());
        }
      }
      extensionsRepository.save(extensions.get());
    }
    returnValue.setStatus(Constants.Error.OK);
    returnValue.setMessage("Updated ");
    returnValue.setMessageDetail("Data updated successfully ");
    logger.info(returnValue.getMessage());
    return returnValue;
  }
  //---------------------------CODEC END-------------------------------//

  //---------------------------COS START-------------------------------//
  public RequestResponse updateSingleCos(HttpServletRequest request, String extension, CosModel cos, Authentication authentication) throws IOException {
    Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
    RequestResponse returnValue = new RequestResponse();
    if (!extensions.isPresent()) {
      returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
      returnValue.setMessage("Records not found ");
      logger.info(returnValue.getMessage());
      return returnValue;
    } else {
      saveData(request, extensions.get(), authentication);
      if (cos.getDayInboundCos() != null) {
        extensions.get().setDayInboundCos(cos.getDayInboundCos());
      }
      if (cos.getDayOutboundCos() != null) {
        extensions.get().setDayOutboundCos(cos.getDayOutboundCos());
      }
      if (cos.getNightInboundCos() != null) {
        extensions.get().setNightInboundCos(cos.getNightInboundCos());
      }
      if (cos.getNightOutboundCos() != null) {
        extensions.get().setNightOutboundCos(cos.getNightOutboundCos());
      }
      if (cos.getPrimaryDayInboundCos() != null) {
        extensions.get().setPrimaryDayInboundCos(cos.getPrimaryDayInboundCos());
      }
      if (cos.getPrimaryDayOutboundCos() != null) {
        extensions.get().setPrimaryDayOutboundCos(cos.getPrimaryDayOutboundCos());
      }
      if (cos.getPrimaryNightInboundCos() != null) {
        extensions.get().setPrimaryNightInboundCos(cos.getPrimaryNightInboundCos());
      }
      if (cos.getPrimaryNightOutboundCos() != null) {
        extensions.get().setPrimaryNightOutboundCos(cos.getPrimaryNightOutboundCos());
      }
      if (cos.getSecondaryDayInboundCos() != null) {
        extensions.get().setSecondaryDayInboundCos(cos.getSecondaryDayInboundCos());
      }
      if (cos.getSecondaryDayOutboundCos() != null) {
        extensions.get().setSecondaryDayOutboundCos(cos.getSecondaryDayOutboundCos());
      }
      if (cos.getSecondaryNightInboundCos() != null) {
        extensions.get().setSecondaryNightInboundCos(cos.getSecondaryNightInboundCos());
      }
      if (cos.getSecondaryNightOutboundCos() != null) {
        extensions.get().setSecondaryNightOutboundCos(cos.getSecondaryNightOutboundCos());
      }
    }
    extensionsRepository.save(extensions.get());
    returnValue.setStatus(Constants.Error.OK);
    returnValue.setMessage("Updated ");
    returnValue.setMessageDetail("Data updated successfully ");
    logger.info(returnValue.getMessage());
    return returnValue;
  }

  public RequestResponse updateMultipleCos(HttpServletRequest request, CosMultipleUpdate cosMultipleUpdate, Authentication authentication) throws IOException {
    RequestResponse returnValue = new RequestResponse();
    for (String extension : cosMultipleUpdate.getExtensions()) {
      Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
      if (!extensions.isPresent()) {
        returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
        returnValue.setMessage("Records not found ");
        logger.info(returnValue.getMessage());
        return returnValue;
      } else {
        saveData(request, extensions.get(), authentication);

        if (cosMultipleUpdate.getDayInboundCos() != null) {
          extensions.get().setDayInboundCos(cosMultipleUpdate.getDayInboundCos());
        }
        if (cosMultipleUpdate.getDayOutboundCos() != null) {
          extensions.get().setDayOutboundCos(cosMultipleUpdate.getDayOutboundCos());
        }
        if (cosMultipleUpdate.getNightInboundCos() != null) {
          extensions.get().setNightInboundCos(cosMultipleUpdate.getNightInboundCos());
        }
        if (cosMultipleUpdate.getNightOutboundCos() != null) {
          extensions.get().setNightOutboundCos(cosMultipleUpdate.getNightOutboundCos());
        }
        if (cosMultipleUpdate.getPrimaryDayInboundCos() != null) {
          extensions.get().setPrimaryDayInboundCos(cosMultipleUpdate.getPrimaryDayInboundCos());
        }
        if (cosMultipleUpdate.getPrimaryDayOutboundCos() != null) {
          extensions.get().setPrimaryDayOutboundCos(cosMultipleUpdate.getPrimaryDayOutboundCos());
        }
        if (cosMultipleUpdate.getPrimaryNightInboundCos() != null) {
          extensions.get().setPrimaryNightInboundCos(cosMultipleUpdate.getPrimaryNightInboundCos());
        }
        if (cosMultipleUpdate.getPrimaryNightOutboundCos() != null) {
          extensions.get().setPrimaryNightOutboundCos(cosMultipleUpdate.getPrimaryNightOutboundCos());
        }
        if (cosMultipleUpdate.getSecondaryDayInboundCos() != null) {
          extensions.get().setSecondaryDayInboundCos(cosMultipleUpdate.getSecondaryDayInboundCos());
        }
        if (cosMultipleUpdate.getSecondaryDayOutboundCos() != null) {
          extensions.get().setSecondaryDayOutboundCos(cosMultipleUpdate.getSecondaryDayOutboundCos());
        }
        if (cosMultipleUpdate.getSecondaryNightInboundCos() != null) {
          extensions.get().setSecondaryNightInboundCos(cosMultipleUpdate.getSecondaryNightInboundCos());
        }
        if (cosMultipleUpdate.getSecondaryNightOutboundCos() != null) {
          extensions.get().setSecondaryNightOutboundCos(cosMultipleUpdate.getSecondaryNightOutboundCos());
        }
      }
      extensionsRepository.save(extensions.get());
    }
    returnValue.setStatus(Constants.Error.OK);
    returnValue.setMessage("Updated ");
    returnValue.setMessageDetail("Data updated successfully ");
    logger.info(returnValue.getMessage());
    return returnValue;
  }
  //---------------------------COS END-------------------------------//

  //--------------------------MODE START---------------------------//
  public RequestResponse updateSingleMode(HttpServletRequest request, String extension, ModeModel mode, Authentication authentication) throws IOException {
    Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
    RequestResponse returnValue = new RequestResponse();
    if (!extensions.isPresent()) {
      returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
      returnValue.setMessage("Records not found ");
      logger.info(returnValue.getMessage());
      return returnValue;
    } else {
      saveData(request, extensions.get(), authentication);

      if (mode.getDayMode() != null) {
        extensions.get().setDayMode(mode.getDayMode());
      }
      if (mode.getNightMode() != null) {
        extensions.get().setNightMode(mode.getNightMode());
      }
      if (mode.getNonworkingApp() != null) {
        extensions.get().setNonworkingApp(mode.getNonworkingApp());
      }
      if (mode.getNonworkingData() != null) {
        extensions.get().setNonworkingData(mode.getNonworkingData());
      }
    }
    extensionsRepository.save(extensions.get());
    returnValue.setStatus(Constants.Error.OK);
    returnValue.setMessage("Updated ");
    returnValue.setMessageDetail("Data updated successfully ");
    logger.info(returnValue.getMessage());
    return returnValue;
  }

  public RequestResponse updateMultipleMode(HttpServletRequest request, ModeMultipleUpdate modeMultipleUpdate, Authentication authentication) throws IOException {
    RequestResponse returnValue = new RequestResponse();
    for (String extension : modeMultipleUpdate.getExtensions()) {
      Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
      if (!extensions.isPresent()) {
        returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
        returnValue.setMessage("Records not found ");
        logger.info(returnValue.getMessage());
        return returnValue;
      } else {
        saveData(request, extensions.get(), authentication);

        if (modeMultipleUpdate.getDayMode() != null) {
          extensions.get().setDayMode(modeMultipleUpdate.getDayMode());
        }
        if (modeMultipleUpdate.getNightMode() != null) {
          extensions.get().setNightMode(modeMultipleUpdate.getNightMode());
        }
        if (modeMultipleUpdate.getNonworkingApp() != null) {
          extensions.get().setNonworkingApp(modeMultipleUpdate.getNonworkingApp());
        }
        if (modeMultipleUpdate.getNonworkingData() != null) {
          extensions.get().setNonworkingData(modeMultipleUpdate.getNonworkingData());
        }
      }
      extensionsRepository.save(extensions.get());
    }
    returnValue.setStatus(Constants.Error.OK);
    returnValue.setMessage("Updated ");
    returnValue.setMessageDetail("Data updated successfully ");
    logger.info(returnValue.getMessage());
    return returnValue;
  }
  //--------------------------MODE END---------------------------// 

  //--------------------------SECURITY START--------------------------// 
  public RequestResponse updateSingleSecurity(HttpServletRequest request, String extension, SecurityModel security, Authentication authentication) throws IOException {
    RequestResponse returnValue = new RequestResponse();
    Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
    if (extensions.isPresent()) {
      saveData(request, extensions.get(), authentication);

      if (security.getPassword() != null) {
        extensions.get().setPassword(security.getPassword());
      }
      if (security.getSipPassword() != null) {
        extensions.get().setSipPassword(security.getSipPassword());
      }
      if (security.getSrtP() != null) {
        extensions.get().setSrtP(security.getSrtP());
      }
      if (security.getVmPassword() != null) {
        extensions.get().setVmPassword(security.getVmPassword());
      }
      if (security.getZrtP() != null) {
        extensions.get().setZrtP(security.getZrtP());
      }
    } else {
      returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
      returnValue.setMessage("Unable to return value");
      returnValue.setMessageDetail("Records not found");
      logger.info(returnValue.getMessage());
      return returnValue;
    }
    extensionsRepository.save(extensions.get());
    returnValue.setStatus(Constants.Error.OK);
    returnValue.setMessage("Updated ");
    returnValue.setMessageDetail("Data updated successfully ");
    logger.info(returnValue.getMessage());
    return returnValue;
  }

  public RequestResponse updateMultipleSecurity(HttpServletRequest request, SecurityMultipleUpdate securityMultipleUpdate, Authentication authentication) throws IOException {
    RequestResponse returnValue = new RequestResponse();
    for (String extension : securityMultipleUpdate.getExtensions()) {
      Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
      if (!extensions.isPresent()) {
        returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
        returnValue.setMessage("Records not found ");
        logger.info(returnValue.getMessage());
        return returnValue;
      } else {
        saveData(request, extensions.get(), authentication);

        if (securityMultipleUpdate.getPassword() != null) {
          extensions.get().setPassword(securityMultipleUpdate.getPassword());
        }
        if (securityMultipleUpdate.getSipPassword() != null) {
          extensions.get().setSipPassword(securityMultipleUpdate.getSipPassword());
        }
        if (securityMultipleUpdate.getSrtP() != null) {
          extensions.get().setSrtP(securityMultipleUpdate.getSrtP());
        }
        if (securityMultipleUpdate.getVmPassword() != null) {
          extensions.get().setVmPassword(securityMultipleUpdate.getVmPassword());
        }
        if (securityMultipleUpdate.getZrtP() != null) {
          extensions.get().setZrtP(securityMultipleUpdate.getZrtP());
        }
      }
      extensionsRepository.save(extensions.get());
    }
    returnValue.setStatus(Constants.Error.OK);
    returnValue.setMessage("Updated ");
    returnValue.setMessageDetail("Data updated successfully ");
    logger.info(returnValue.getMessage());
    return returnValue;
  }
  //---------------------------SECURITY END--------------------------// 


}
