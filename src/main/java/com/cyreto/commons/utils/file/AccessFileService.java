package com.cyreto.commons.utils.file;

import com.cyreto.commons.utils.file.util.AccessFileResponse;

/**
 * Description: AccessFileService <br>
 * 访问文件的服务对象
 *
 * <pre>
 *     AccessFileService accessFileService=new DefaultAccessFileServiceImpl();
 *     AccessFileResponse accessFileResponse = accessFileService.accessFile("");
 *  </pre>
 *
 */
public interface AccessFileService {

    /**
     * 访问文件
     *
     * @param filePath 文件路径
     * @return {@link AccessFileResponse}
     */
    AccessFileResponse accessFile(String filePath);
}
