/*
 * Loads a whole file from a path into an AccessFileResponse. If the file exists, the response
 * carries existFile true, the file name's extension as type and all of its bytes; otherwise only
 * existFile false is set and a warning is logged. Read failures are rethrown as RuntimeException.
 */
package com.cyreto.commons.utils.file.impl;

import com.cyreto.commons.utils.file.AccessFileService;
import com.cyreto.commons.utils.file.util.AccessFileResponse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description: DefaultAccessFileServiceImpl <br>
 * <pre>
 *     AccessFileService accessFileService = new DefaultAccessFileServiceImpl();
 *     AccessFileResponse accessFileResponse = accessFileService.accessFile("");
 * </pre>
 * <p>
 *
 * @see com.cyreto.commons.utils.file.AccessFileService
 */
public class DefaultAccessFileServiceImpl implements AccessFileService {

    /**
     * getClass() returns the runtime class, so subclasses log under their own name.
     */
    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public AccessFileResponse accessFile(String filePath) {
        logger.debug("=====================================");
        logger.debug("Get file by file path [{}]", filePath);
        logger.debug("Start......");
        AccessFileResponse accessFileResponse = new AccessFileResponse();
        File file = new File(filePath);
        if (file.exists()) {
            //获取文件的类型
            String fileType = file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length());
            accessFileResponse.setFileType(fileType);
            accessFileResponse.setExistFile(true);
            Path path = Paths.get(filePath);
            try {
                // The full content is held in memory as one array.
                byte[] bytes = Files.readAllBytes(path);
                accessFileResponse.setFileBytes(bytes);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } else {
            logger.warn("Can not find file by path [{}]", filePath);
            accessFileResponse.setExistFile(false);
        }
        logger.debug("Down.");
        logger.debug("=====================================");
        return accessFileResponse;
    }
}
