/*
 * Builds outgoing command strings and parses the key/value maps that come back for login, the node
 * tree, the camera list and the live-video switch list. Outgoing commands fill a field map, and
 * addCommonFields adds a command id and client type before MessageParser.toMessage serializes it.
 * Incoming lists are parallel comma-terminated strings walked in lockstep, so position n of every
 * list describes the same node or camera. Login results are copied into instance fields that the
 * getters expose. A few byte helpers search buffers and read little- or big-endian integers.
 */
package szy.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import app.utility.AppConfig;
import app.utility.ExtendedSession;
import app.utility.Response;
import com.protocol.parser.MessageParser;

/**
 * 登录包解析类
 */
public class LoginInfo2 {
    /**处理结果*/
    private int         result   = 0;

    /**用户ID*/
    private String			userId;

    /**
     * Set from the "clubname" entry by fromLoginMap; stays null when that key is absent.
     */
    private String			clubName;

    /**模型编号集合*/
    private String			moduleIdList;

    /**模块名集合*/
    private String			moduleNameList;


    /**保活频率*/
    private String			keepLiveTime;

    /**最大同时在线数量*/
    private String			maxOnlineNum	  = "0";

    /**
     * Naive search for the bytes of searchString, encoded with the platform default charset,
     * returning the first start index in buffer or -1. A match cut off by the end of buffer fails
     * because the bounds check breaks out early. An empty searchString matches at 0 when buffer is
     * non-empty, and gives -1 for an empty buffer.
     */
    public static int indexOf(String searchString,byte[] buffer)
    {
        byte[] searchbyte=searchString.getBytes();
        for(int i=0;i<buffer.length;i++)
        {
            int k=0;
            for(int j=0;j<searchbyte.length;j++)
            {
                if(i+j<buffer.length&&buffer[i+j]==searchbyte[j])
                {
                    k++;
                    continue;
                }else
                {
                    break;
                }
            }
            if(k==searchbyte.length)
            {

                return i;
            }
        }
        return -1;
    }

    /**
     * Reads four bytes as a little-endian int, so the byte at start is the lowest. Example: bytes
     * 01 02 00 00 give 0x0201 = 513. Returns -1 when fewer than four bytes remain after start.
     */
    public static int readInt(byte[] bytes, int start)//读取整数
    {
        if(bytes.length<start+4)
            return -1;
        int num = 0;
        for (int i = start+3; i >= start; --i)
        {
            int temp=0;
            // Masking with 0xff stops a negative byte from sign-extending over the higher bits
            // already in num.
            temp = (bytes[i] & 0xff);
            // (i-start)<<3 is (i-start)*8, so the byte at start+k lands at bits 8k..8k+7.
            num =num| (temp << ((i-start) << 3));
        }
        return num;
    }


    /**
     * 读取一定长度（2、4、8）个字节的数字
     * @param data 字节数组
     * @param start 读取开始的位置
     * @param byteCn 所读字节的数量，例如：2、4、8
     * @param oooo　是否反序读取　true顺序读取false相反
     * @return
     */
    public static long readLong(byte[] data,int start,int byteCn,Boolean oooo){
        // Returns -1 for null data or too few bytes; with byteCn 8 and a top byte of 0x80 or more
        // the result is also negative. oooo is unboxed inside the loop, so a null value fails only
        // when byteCn is positive.
        if(data == null||data.length < (start + byteCn)){
            return -1;
        }
        long dd = 0;
        int tempInt = 0;
        // m runs from the last byte down to start, and each value is shifted by (m-start)*8. With
        // oooo true the byte at m is used directly, which gives little-endian order.
        for(int m = (start+byteCn)-1;m >= start;--m){
            if(oooo){
                tempInt = data[m];
                if(tempInt < 0){
                    // Adding 256 maps the signed byte range -128..-1 onto 128..255.
                    tempInt = tempInt + 256;
                }
            }else{
                // Mirrors m within the window: m=start+byteCn-1 reads data[start], and m=start
                // reads data[start+byteCn-1]. This makes the first byte most significant
                // (big-endian). Example with data 12 34, start 0, byteCn 2: true gives 0x3412,
                // false gives 0x1234.
                tempInt = data[byteCn-1 + start*2-m];
                if(tempInt < 0){
                    tempInt = tempInt + 256;
                }
            }
            dd=dd+((long)tempInt << ((m-start) << 3));
        }
        return dd;
    }

    /**
     * Joins the camera ids, each followed by a comma, so ["a","b"] becomes "a,b,". That matches
     * the comma-terminated form the parse methods expect. A null list sends an empty list string,
     * and every element must be a String or the cast throws.
     */
    public static String buildViewCommand(int commandId,ArrayList cameraIdList){
        String liststr ="";
        if(cameraIdList != null){
            Iterator iter = cameraIdList.iterator();
            while(iter.hasNext()){
                String ss = (String)iter.next();
                liststr = liststr +ss;
                liststr+=",";
            }
        }
        HashMap hs=new HashMap();
        hs.put("commandname","1302");
        hs.put("cameraidlist",liststr);
        // A commandId of zero or less makes addCommonFields draw the next counter value instead.
        return LoginInfo2.addCommonFields(hs, ClientType.View_CS, commandId);
    }

    /**
     * Reverses char by char, so a surrogate pair ends up with its two halves swapped. A null str
     * throws NullPointerException.
     */
    public static String reverse(String str)
    {
        String temp="";
        for (int i=str.length()-1;i>=0;i--)
        {
            temp+=str.charAt(i);
        }
        return temp;
    }

    /**
     * 选择要查看的模块
     * @param nodeId
     * @return
     */
    public static String buildNodeCommand(String nodeId,int commandId){
        // Requests the given node, using the device id from AppConfig as the user id. Command id
        // and type are filled by addCommonFields exactly as for buildViewCommand.
        HashMap tempHash = new HashMap();
        tempHash.put("commandname","1002");
        tempHash.put("userid", AppConfig.getInstance().getDeviceId());
        tempHash.put("nodeid",nodeId);
        return LoginInfo2.addCommonFields(tempHash,ClientType.View_CS,commandId);
    }

    /**
     * Adds the entries to the caller's map in place and then serializes that map. A positive
     * commandId is used as is; anything else takes AppConfig's next counter value. A clientType
     * other than the three handled here gets no "commandtype" entry.
     */
    public static String addCommonFields(HashMap tempHash,ClientType clientType,int commandId){
        if ( commandId > 0) {
            tempHash.put("commandid", String.valueOf(commandId));
        } else {
            tempHash.put("commandid", (AppConfig.getInstance().nextCounter()) + "");
        }

        if(clientType == ClientType.View_CS){
            tempHash.put("commandtype","View-CS");
        }else if(clientType == ClientType.View_Mater){
            tempHash.put("commandtype","View-Mater");
        }else if(clientType == ClientType.Cap_CS){
            tempHash.put("commandtype","Cap-CS");
        }
        String cmd = MessageParser.toMessage(tempHash);
        return cmd;
    }

    /**
     * 从登录请求命令返回的Map中创建LoginInfo
     * @param tempHash
     * @return
     */
    public static LoginInfo2 fromLoginMap(Map tempHash) {
        // Builds a LoginInfo2 from a login reply map by copying the listed keys; all values except
        // "result" are cast to String.
        LoginInfo2 loginInfo = new LoginInfo2();

        // A missing or non-numeric "result" makes Integer.valueOf throw NumberFormatException, so
        // no LoginInfo2 is returned.
        loginInfo.result = Integer.valueOf((String) tempHash.get("result"));

        tempHash.get("usertype");
        loginInfo.userId = (String) tempHash.get("userid");
        loginInfo.clubName = (String) tempHash.get("clubname");
        tempHash.get("updateip");
        tempHash.get("versionid");
        tempHash.get("versionname");
        loginInfo.moduleIdList = (String) tempHash.get("moduleidlist");
        loginInfo.moduleNameList = (String) tempHash.get("modulenamelist");
        tempHash.get("rolevalue");
        tempHash.get("imagename");
        tempHash.get("companyname");
        tempHash.get("downloadmsg");
        loginInfo.keepLiveTime = (String) tempHash.get("keeplivetime");
        tempHash.get("nowversion");
        tempHash.get("msg");
        // Overwrites the "0" default, so a reply without "maxonlinenum" leaves this field null.
        loginInfo.maxOnlineNum = (String) tempHash.get("maxonlinenum");
        tempHash.get("oemurlname");
        tempHash.get("oemupdateip");
        tempHash.get("smsmsg");

        return loginInfo;
    }


    /**
     * Turns the parallel node lists into ExtendedSession nodes in list order. Example: nodeidlist
     * "1,2," with nodenamelist "A,B," gives nodes 1/A and 2/B. Without "nodeidlist" an empty list
     * is returned.
     */
    public static LinkedList parseNodes(Map tempHash) {
        LinkedList tempList = new LinkedList();
        // 逐一解析几个关键的属性
        String nodeidlist = (String)tempHash.get("nodeidlist");
        String nodenamelist = (String)tempHash.get("nodenamelist");
        String parentidlist = (String)tempHash.get("parentidlist");
        String activelist = (String)tempHash.get("activelist");
        String subcameracountlist = (String)tempHash.get("subcameracountlist");
        String subnodecountlist = (String)tempHash.get("subnodecountlist");
        int index = 0;
        //解析NodeID
        if(nodeidlist != null){
            index = nodeidlist.indexOf(",");
        }else{
            return tempList;
        }
        // Loops only while the next comma is past position 0. A trailing id with no comma after it
        // is dropped, and an empty leading id ends parsing.
        while(index > 0){
            ExtendedSession node = new ExtendedSession();
            //取出头部的一个
            try{
                node.setId(nodeidlist.substring(0,index));
                nodeidlist = nodeidlist.substring(index+1);
            }catch(Exception e){
                e.printStackTrace();
            }

            //nodeName
            if(nodenamelist != null){
                // Each secondary list is consumed on its own. If it runs out of commas,
                // substring(0,-1) throws, the exception is printed, that field stays unset on this
                // node, and the list is not advanced.
                try{
                    int nameIndex = nodenamelist.indexOf(",");
                    node.setName(nodenamelist.substring(0,nameIndex));
                    nodenamelist = nodenamelist.substring(nameIndex+1);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            //parent
            if(parentidlist != null){
                try{
                    int parentIndex = parentidlist.indexOf(",");
                    node.setParentId(parentidlist.substring(0,parentIndex));
                    parentidlist = parentidlist.substring(parentIndex+1);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            //activelist
            if(activelist != null){
                try{
                    int activeIndex = activelist.indexOf(",");
                    String activeValue = activelist.substring(0,activeIndex);
                    activelist = activelist.substring(activeIndex+1);
                    // A non-numeric value throws here and is caught. Only a value above zero marks
                    // the node active; zero or less leaves the ExtendedSession default.
                    int active = Integer.valueOf(activeValue).intValue();
                    if(active > 0){
                        node.setActive(true);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            //subnodecountlist
            if(subnodecountlist != null){
                try{
                    int nodeCountIndex = subnodecountlist.indexOf(",");
                    String subNodeCountValue = subnodecountlist.substring(0,nodeCountIndex);
                    subnodecountlist = subnodecountlist.substring(nodeCountIndex+1);
                    // A non-numeric count throws and is caught, leaving the node's sub-node count
                    // at its default.
                    node.setSubNodeCount(Integer.valueOf(subNodeCountValue).intValue());
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            //subcameracountlist
            if(subcameracountlist != null){
                try{
                    int cameraCountIndex = subcameracountlist.indexOf(",");
                    String subCameraCountValue = subcameracountlist.substring(0,cameraCountIndex);
                    subcameracountlist = subcameracountlist.substring(cameraCountIndex+1);
                    node.setSubCameraCount(Integer.valueOf(subCameraCountValue).intValue());
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            // Marks the entry as a node; parseCameras marks its entries as cameras, so the same
            // ExtendedSession type can hold both.
            node.setCamera(false);
            tempList.add(node);

            //继续解析下一个
            index = nodeidlist.indexOf(",");

        }
        return tempList;
    }
    /**
     * Same lockstep scheme as parseNodes, but for camera entries, with more per-camera lists. A
     * null "cameraidlist" throws at the first indexOf, and the outer catch then returns an empty
     * list.
     */
    public static LinkedList parseCameras(Map tempHash) {
        LinkedList tempCams = new LinkedList();
        // 逐一解析几个关键的属性

        String strCameraList = (String) tempHash.get("cameraidlist");
        String strWhiteName = (String) tempHash.get("cameranamelist");                // 摄像头名称列表，多个摄像头用逗号分割
        String strParentNodeIDList = (String) tempHash.get("parentnodeidlist");    // 摄像头所在的模块的编号，多个摄像头的用逗号分割
        String strIsAudioTerminalList = (String) tempHash.get("attermlist");                // 摄像头是否具有对讲功能的集合，多个用逗号分割
        String strIsActiveList = (String) tempHash.get("activelist");                // 摄像头有效的集合，多个用逗号分割
        String strIsSupportPTZList = (String) tempHash.get("ptzflaglist");                // 摄像头是否支持PTZ的集合，多个用逗号分割
        String strServerIPList = (String) tempHash.get("serveriplist");                // 摄像头所在的服务器IP地址的集合，多个用逗号分割
        String strServerPortList = (String) tempHash.get("serverportlist");                // 摄像头所在的服务器端口的集合，多个用逗号分割
        String strIsAlarmCameraList = (String) tempHash.get("alarmflaglist");                // 摄像头是否报警摄像头的集合，多个用逗号分割
        String strRecommendClarity = (String) tempHash.get("claritylist");                    // 服务器推荐的显示视频的清晰度类型
        String strSupportedClarity = (String) tempHash.get("supportclaritylist");                // 该摄像头支持的视频清晰度类型
        try {
            int comma1 = strCameraList.indexOf(",");            // 在集合中找到第一个符号
            while (comma1 > 0) {
                ExtendedSession newCam = new ExtendedSession();

                //解析简单的属性
                // 截取第一个逗号之前的字符，赋值给cameraID
                try {
                    // The post-increment takes the id before the comma and leaves comma1 one past
                    // it for the next substring. Example: "10,11," gives id "10", with "11," left
                    // to parse.
                    newCam.setId(strCameraList.substring(0, comma1++));
                    strCameraList = strCameraList.substring(comma1);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                //解析摄像头名称
                if (strWhiteName != null) {
                    try {
                        int commaName = strWhiteName.indexOf(",");
                        newCam.setName(strWhiteName.substring(0, commaName));
                        strWhiteName = strWhiteName.substring(commaName + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //  解析该摄像头所在的NodeID
                if (strParentNodeIDList != null) {
                    try {
                        int commaNode = strParentNodeIDList.indexOf(",");
                        newCam.setParentId(strParentNodeIDList.substring(0, commaNode));
                        strParentNodeIDList = strParentNodeIDList.substring(commaNode + 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                //  解析该摄像头是否具有对讲功能
                if (strIsAudioTerminalList != null) {
                    try {
                        int commaIsAudio = strIsAudioTerminalList.indexOf(",");
                        String isAudioValue = strIsAudioTerminalList.substring(0, commaIsAudio);
                        strIsAudioTerminalList = strIsAudioTerminalList.substring(commaIsAudio + 1);
                        // Any non-zero value, negatives included, counts as having intercom.
                        newCam.setAudioTerminal(Integer.valueOf(isAudioValue).intValue() != 0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                //  解析该摄像头是否有效
                if (strIsActiveList != null) {
                    try {
                        int commaIsActive = strIsActiveList.indexOf(",");
                        String isActiveValue = strIsActiveList.substring(0, commaIsActive);
                        strIsActiveList = strIsActiveList.substring(commaIsActive + 1);
                        int isActive = Integer.valueOf(isActiveValue).intValue();
                        // Only positive values mark the camera active, unlike the audio flag
                        // above.
                        if (isActive > 0) {
                            newCam.setActive(true);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                //  解析该摄像头是否支持ptz功能
                if (strIsSupportPTZList != null) {
                    try {
                        int commaIsPTZ = strIsSupportPTZList.indexOf(",");
                        String isPTZValue = strIsSupportPTZList.substring(0, commaIsPTZ);
                        strIsSupportPTZList = strIsSupportPTZList.substring(commaIsPTZ + 1);
                        int isPTZ = Integer.valueOf(isPTZValue).intValue();
                        if (isPTZ > 0) {
                            // Only positive values set PTZ support; otherwise the ExtendedSession
                            // default stays.
                            newCam.setPtzSupported(true);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                //  解析该摄像头所在服务器的IP
                if (strServerIPList != null) {
                    try {
                        int commaServerIP = strServerIPList.indexOf(",");
                        newCam.setServerIp(strServerIPList.substring(0, commaServerIP));
                        strServerIPList = strServerIPList.substring(commaServerIP + 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                //  解析服务器的服务端口号
                if (strServerPortList != null) {
                    try {
                        int commaServerPort = strServerPortList.indexOf(",");
                        String serverPortValue = strServerPortList.substring(0, commaServerPort);
                        strServerPortList = strServerPortList.substring(commaServerPort + 1);
                        // A non-numeric port throws and is caught, leaving the server port at its
                        // default.
                        newCam.setServerPort(Integer.valueOf(serverPortValue).intValue());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                //  解析该摄像头是否报警摄像头
                if (strIsAlarmCameraList != null) {
                    try {
                        int commaIsAlarm = strIsAlarmCameraList.indexOf(",");
                        String isAlarmValue = strIsAlarmCameraList.substring(0, commaIsAlarm);
                        strIsAlarmCameraList = strIsAlarmCameraList.substring(commaIsAlarm + 1);
                        int isAlarm = Integer.valueOf(isAlarmValue).intValue();
                        // Only exactly 1 marks an alarm camera; 2 or -1 count as not alarm.
                        newCam.setAlarmCamera(isAlarm == 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // 解析视频清晰度
                if (strRecommendClarity != null) {
                    try {
                        int commaClarity = strRecommendClarity.indexOf(",");
                        String commendClarityValue = strRecommendClarity.substring(0, commaClarity);
                        strRecommendClarity = strRecommendClarity.substring(commaClarity + 1);
                        int commendClarity = Integer.valueOf(commendClarityValue).intValue();
                        newCam.setRecommendedClarity(commendClarity);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // 解析支持的视频清晰度类型，按位组合
                if (strSupportedClarity != null) {
                    try {
                        int commaClaritys = strSupportedClarity.indexOf(",");
                        // The entry is an "&"-separated set: "1" maps to bit 1, "2" to bit 2 and
                        // "3" to bit 4, and any other token is ignored. Example: "1&3" gives 5.
                        String[] wenziTypes = strSupportedClarity.substring(0, commaClaritys).split("&");
                        int claritys = 0;
                        for (String t : wenziTypes) {
                            if ("1".equals(t)) {
                                claritys |= 1;
                            } else if ("2".equals(t)) {
                                claritys |= 2;
                            } else if ("3".equals(t)) {
                                claritys |= 4;
                            }
                        }

                        newCam.setSupportedClarity(claritys);
                        // This list advances only after the value is stored. A failed split or
                        // indexOf leaves both the camera's value and the list unchanged.
                        strSupportedClarity = strSupportedClarity.substring(commaClaritys + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                newCam.setCamera(true);    // 标记为摄像头

                tempCams.add(newCam);


                // 获取下一个逗号索引
                comma1 = strCameraList.indexOf(",");
            }

        } catch (Exception e) {
            // Catches anything thrown outside the per-field try blocks, mainly the null
            // "cameraidlist" case, and returns whatever cameras were built so far.
            e.printStackTrace();
        }

        return tempCams;
    }

    /**
     * 解析是否在直播摄像头列表
     * @param tempHash
     * @return
     */
    public static ArrayList parseVideoCameras(Map tempHash){
        // Pairs each camera id with its live-switch value as a Response: the message holds the id
        // and the code holds the value. "cameraidlist" must be present, because there is no null
        // check before indexOf.
        ArrayList tempCams = new ArrayList();

        String cameraIdlist = (String)tempHash.get("cameraidlist");
        String videoLiveSwitchList = (String)tempHash.get("videoliveswitchlist");


        int commaCameraId = cameraIdlist.indexOf(",");
        // As with the other lists, only ids followed by a comma are read.
        while(commaCameraId > 0){
            Response res = new Response();
            try{
                res.setMessage(cameraIdlist.substring(0,commaCameraId));
                cameraIdlist = cameraIdlist.substring(commaCameraId+1);
            }catch(Exception e){
                e.printStackTrace();
            }

            if(videoLiveSwitchList != null){
                try{
                    int videoLiveCommaIndex = videoLiveSwitchList.indexOf(",");
                    String videoLiveValue = videoLiveSwitchList.substring(0,videoLiveCommaIndex);
                    videoLiveSwitchList = videoLiveSwitchList.substring(videoLiveCommaIndex+1);
                    // A missing or short "videoliveswitchlist", or a non-numeric value, leaves
                    // this Response's code unset.
                    res.setCode(Integer.valueOf(videoLiveValue));
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
            tempCams.add(res);

            //指向下一个
            commaCameraId = cameraIdlist.indexOf(",");
        }
        return tempCams;
    }

    /**
     * @return maxOnlineNum
     */
    public final String getMaxOnlineNum() {
        // Null when fromLoginMap ran on a reply without "maxonlinenum"; "0" only on an instance
        // not built by fromLoginMap.
        return maxOnlineNum;
    }

    /**
     * @return result
     */
    public final int getResult() {
        // The numeric "result" from the login reply; 0 on an instance not built by fromLoginMap.
        return result;
    }

    /**
     * @return userId
     */
    public final String getUserId() {
        return userId;
    }

    /**
     * @return clubName
     */
    public final String getClubName() {
        return clubName;
    }

    /**
     * @return moduleIdList
     */
    public final String getModuleIdList() {
        // Returned exactly as received, without being split into separate ids.
        return moduleIdList;
    }

    /**
     * @return moduleNameList
     */
    public final String getModuleNameList() {
        return moduleNameList;
    }

    /**
     * @return keepLiveTime
     */
    public final String getKeepLiveTime() {
        // Returned as the raw string from "keeplivetime"; it is never parsed into a number here.
        return keepLiveTime;
    }


}
