/*
 * Fills a caller-supplied ContentValues and ChargeConfig from a server XML response during a SAX
 * parse. startElement clears the shared text buffer and copies attributes into values. It also
 * appends new list entries (Option, DialogBox, NewsBox) to the response and sets mode flags.
 * characters appends text. endElement then stores the trimmed text under the element's name, fills
 * the newest list entry, or drops it. The flags wapMode, freeStrategy, gprsTraffic and newsBoxOpen
 * carry state from earlier start tags to later end tags, so the same element name can land in
 * different places depending on what came before.
 */
package com.nq.familyguardian.avprotocol;

import android.content.ContentValues;
import android.text.TextUtils;

import com.nq.familyguardian.appprotocol.ChargeConfig;
import com.nq.familyguardian.appprotocol.ItemInfo;
import com.nq.familyguardian.appprotocol.NoticeInfo;
import com.nq.familyguardian.appprotocol.ParamItem;
import com.nq.familyguardian.appprotocol.TextHolder;
import com.nq.familyguardian.payment.PricePoint;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.ext.DefaultHandler2;

/**
 * 服务器返回的xml文档的sax解析类
 */
public class ResponseParser extends DefaultHandler2
{
    /**
     * A flat store of scalar results, keyed by element or attribute name. A put with a key already
     * present replaces its value, so a repeated element keeps its last non-skipped value.
     */
    private ContentValues values;
    /**
     * startElement clears this buffer, so at a leaf element's end it holds exactly that element's
     * character data.
     */
    private StringBuffer text;
    /**
     * Receives the list-shaped results (options, messages, dialog boxes, news boxes, price points,
     * reconfirm contents) and a few single fields such as smsContent and channelCode.
     */
    private ChargeConfig response;
    /**
     * Set by a WapCharge start or by a RegInfo whose type is "wap". Like freeStrategy and
     * gprsTraffic, it is only ever set to true, so it stays on for the rest of the parse.
     */
    private boolean wapMode = false;
    /**
     * Follows the most recent NewsBox's isShow. While true, Title and Content go to the last
     * NoticeInfo instead of values.
     */
    private boolean newsBoxOpen = false;
    /**
     * Set when FreeStrategys starts. Afterwards Type text is dropped unless wapMode is on, and
     * Prompt text becomes response.channelCode.
     */
    private boolean freeStrategy = false;
    private boolean gprsTraffic = false;
    
    /**
     * Both objects are written into, not replaced, so the caller reads its own instances once the
     * parse returns.
     */
    public ResponseParser(ContentValues values, ChargeConfig response)
    {
        this.values = values;
        this.response = response;
        this.text = new StringBuffer();
    }
    
    @Override
    public void endDocument()
    {
    }
    
    @Override
    public void endElement(String namespaceURI, String localName, String qName)
    {
        // Generic text fields are stored under the element's own name. Blank text leaves any
        // earlier value for that key in place; for example, <Balance> 12.5 </Balance> stores
        // "12.5" under "Balance".
        if ((localName.equals("Command")) || (localName.equals("SessionInfo")) || (localName.equals("UID"))
                || (localName.equals("UserType")) || (localName.equals("LevelName")) || (localName.equals("IsRegistered"))
                || (localName.equals("Balance")) || (localName.equals("expriedTime")) || (localName.equals("IsATSEnable"))
                || (localName.equals("IsDeductEnable")) || (localName.equals("IsCallingEnable"))
                || (localName.equals("IsBankAccountEnable")) || (localName.equals("IsAutoUpdateEnable"))
                || (localName.equals("NextPayTime")) || (localName.equals("NextConnectTime"))
                || (localName.equals("NextConnectInterval")) || (localName.equals("IsUninstallConnect"))
                || (localName.equals("IsSoftWareExpired")) || (localName.equals("PurchasedVirusVersion"))
                || (localName.equals("LatestVirusVersion")) || (localName.equals("Alias")) || (localName.equals("Desc"))
                || (localName.equals("WapUrl")) || (localName.equals("OperationType"))
                || (localName.equals("ReConfirmPrompt")) || (localName.equals("PaymentCentreUrl"))
                || (localName.equals("NextStepCmd-YES")) || (localName.equals("NextStepCmd-NO"))
                || (localName.equals("IsSendVisible")) || (localName.equals("Number"))
                || (localName.equals("IsNeedReConfirm")) || (localName.equals("IsReceiveReconfirmVisible"))
                || (localName.equals("IsSendReconfirmVisible")) || (localName.equals("ReconfirmWaitTime"))
                || (localName.equals("ReconfirmNumber"))
                || (localName.equals("ReconfirmMatch")) || (localName.equals("IsClickVisible")) || (localName.equals("URL"))
                || (localName.equals("Internal")) || (localName.equals("Rule")) || (localName.equals("PostData"))
                || (localName.equals("IsMsgVisible")) || (localName.equals("PageIndex")) || (localName.equals("ConfirmMatch"))
                || (localName.equals("SuccessSign")) || (localName.equals("CheckTime")) || (localName.equals("AppName"))
                || (localName.equals("CustomerKey")) || (localName.equals("Country")) || (localName.equals("Currency"))
                || (localName.equals("TransactionRef")) || (localName.equals("IsBalanceAdequate"))
                || (localName.equals("LocalVirusFile")) || (localName.equals("SelectedCharge"))
                || (localName.equals("PaymentResult")) || (localName.equals("Notification")) || (localName.equals("Description"))
                || (localName.equals("ErrorCode")) || (localName.equals("IsDataIgnore")) || (localName.equals("QueryCode"))
                || (localName.equals("QueryContent")) || (localName.equals("ReturnCode")) || (localName.equals("Keyword"))
                || (localName.equals("SmsWaitTime")) || (localName.equals("ResultCode")) || (localName.equals("Consumed"))
                || (localName.equals("Total")) || (localName.equals("ResultCode")) || (localName.equals("SmsLatestDate"))
                || (localName.equals("IsSecretCallUser")) || (localName.equals("FreeTimeConnectExpired"))
                || (localName.equals("IsNeedSecurityDownload")) || (localName.equals("BackupInfo"))
                || (localName.equals("ExpiredInternal")) || (localName.equals("ExpiredPrompt"))
                || (localName.equals("NextUploadTime")) || (localName.equals("FreePeriod"))
                || (localName.equals("LastUpload")) || (localName.equals("Notification")))
        {
            if (!TextUtils.isEmpty(text.toString().trim())) {
                values.put(localName, text.toString().trim());
            }
            text.setLength(0);
        }
        else if (localName.equals("Type"))
        {
            // In wap mode Type is the SMS content. Inside a free strategy it is discarded.
            // Otherwise it goes into values, even when blank.
            if (wapMode) {
                response.smsContent = text.toString().trim();
            }
            else if (!freeStrategy) {
                values.put("Type", text.toString().trim());
            }
            text.setLength(0);
        }
        else if (localName.equals("Balance"))
        {
            if (gprsTraffic) {
                values.put("Balance", text.toString().trim());
            }
            else {
                values.put(localName, text.toString().trim());
            }
            text.setLength(0);
        }
        else if (localName.equals("Count"))
        {
            values.put("Count", text.toString().trim());
            text.setLength(0);
        }
        else if (localName.equals("Url"))
        {
            values.put("Url", text.toString().trim());
            text.setLength(0);
        }
        else if (localName.equals("PaymentUrl"))
        {
            values.put("PaymentUrl", text.toString().trim());
            text.setLength(0);
        }
        else if (localName.equalsIgnoreCase("Option"))
        {
            // The Option's text becomes the value of the ParamItem added at its start tag. An
            // empty value removes that item again. For example, <Option id="3">Gold</Option>
            // leaves key "3" with value "Gold", while <Option id="4"></Option> adds and then
            // removes its item.
            if (response.codeList == null) {
                response.codeList = new ArrayList<ParamItem>();
            }
            int count = response.codeList.size();
            if (count > 0)
            {
                ParamItem item = response.codeList.get(count - 1);
                item.value = text.toString().trim();
                if (item.value.length() == 0) {
                    response.codeList.remove(count - 1);
                }
            }
            text.setLength(0);
        }
        else if (localName.equals("Message"))
        {
            // Each Message adds a new TextHolder, so messages keep document order and duplicates
            // are retained.
            if (response.ticketList == null) {
                response.ticketList = new ArrayList<TextHolder>();
            }
            TextHolder holder = new TextHolder();
            holder.text = text.toString().trim();
            response.ticketList.add(holder);
            text.setLength(0);
        }
        else if (localName.equals("DialogBox"))
        {
            // The text names the ItemInfo appended by the most recent DialogBox start tag. The
            // buffer is not cleared here; the next start tag clears it.
            int count = response.paramList.size();
            ((ItemInfo) response.paramList.get(count - 1)).name = text.toString().trim();
        }
        else if ((localName.equals("PurchaseKey"))
                || (localName.equals("ExactPrice"))
                || (localName.equals("Quantity"))
                || (localName.equals("ItemDesc"))
                || (localName.equals("Label")))
        {
            // Price point fields are staged in values until the enclosing PricePoint ends. A blank
            // field still writes its key so the containsKey checks find it. The two numeric fields
            // get "0" so getAsFloat and getAsInteger can convert them, and the text fields get "".
            if (!TextUtils.isEmpty(text.toString().trim())) {
                values.put(localName, text.toString().trim());
            }
            else if ((localName.equals("ExactPrice")) || (localName.equals("Quantity"))) {
                values.put(localName, "0");
            }
            else {
                values.put(localName, "");
            }
        }
        else if (localName.equals("PricePoint"))
        {
            if (response.zongSdkPayList == null) {
                response.zongSdkPayList = new ArrayList<PricePoint>();
            }
            // A PricePoint is built only when all five keys exist and the purchase key,
            // description and label are non-blank. For example, an empty ItemDesc is staged as "",
            // fails the isEmpty check, and the point is not added.
            if ((values.containsKey("PurchaseKey")) && (values.containsKey("ExactPrice"))
                    && (values.containsKey("Quantity")) && (values.containsKey("ItemDesc"))
                    && (values.containsKey("Label")) && TextUtils.isEmpty(values.getAsString("PurchaseKey")) == false
                    && TextUtils.isEmpty(values.getAsString("ItemDesc")) == false
                    && TextUtils.isEmpty(values.getAsString("Label")) == false)
            {
                PricePoint pricePoint = new PricePoint(values.getAsString("PurchaseKey"), values.getAsFloat("ExactPrice"),
                        values.getAsInteger("Quantity"), values.getAsString("ItemDesc"), values.getAsString("Label"));
                response.zongSdkPayList.add(pricePoint);
            }
        }
        else if (localName.equals("Content"))
        {
            if (!TextUtils.isEmpty(text.toString().trim()))
            {
                // Inside a shown NewsBox the text fills the newest NoticeInfo; otherwise it goes
                // into values. Blank text is ignored in both cases.
                if (newsBoxOpen)
                {
                    int count = response.extraList.size();
                    NoticeInfo info = response.extraList.get(count - 1);
                    info.content = text.toString().trim();
                }
                else {
                    values.put(localName, text.toString().trim());
                }
                text.setLength(0);
            }
        }
        else if (localName.equals("Title"))
        {
            if (!TextUtils.isEmpty(text.toString().trim()))
            {
                // As with Content, a shown NewsBox receives the title on its newest NoticeInfo
                // rather than in values.
                if (newsBoxOpen)
                {
                    int count = response.extraList.size();
                    NoticeInfo info = response.extraList.get(count - 1);
                    info.title = text.toString().trim();
                }
                else
                {
                    values.put(localName, text.toString().trim());
                    text.setLength(0);
                }
            }
        }
        else if (localName.equals("URL"))
        {
            values.put(localName, text.toString().trim());
            text.setLength(0);
        }
        else if (localName.equalsIgnoreCase("Prompt"))
        {
            // Inside a free strategy, Prompt carries the channel code. Otherwise it is stored in
            // values, blank or not. The element name is matched without regard to case.
            if (freeStrategy) {
                response.channelCode = text.toString().trim();
            }
            else {
                values.put(localName, text.toString().trim());
            }
            text.setLength(0);
        }
        else if (localName.equals("Name"))
        {
            // Elements whose text is not used here only have the buffer cleared.
            text.setLength(0);
        }
        else if (localName.equals("ContentDesc"))
        {
            text.setLength(0);
        }
        else if (localName.equals("TimeDesc"))
        {
            text.setLength(0);
        }
        else if (localName.equals("TimeType"))
        {
            text.setLength(0);
        }
        else if (localName.equals("ServiceTime"))
        {
            text.setLength(0);
        }
        else if (localName.equals("Param"))
        {
            text.setLength(0);
        }
        else if (localName.equals("SmsContentPrefix"))
        {
            text.setLength(0);
        }
        else if (localName.equals("SmsContentSuffix"))
        {
            text.setLength(0);
        }
        else if (localName.equals("SmsCount"))
        {
            text.setLength(0);
        }
        else if (localName.equals("DownloadCount"))
        {
            text.setLength(0);
        }
        else if (localName.equals("AvilableInterval"))
        {
            text.setLength(0);
        }
        else if (localName.equals("FreeStrategy"))
        {
            // Unlike the generic fields, FreeStrategy is stored even when its text is blank.
            values.put(localName, text.toString().trim());
            text.setLength(0);
        }
        else if (localName.equals("FreeTitle"))
        {
            text.setLength(0);
        }
        else if (localName.equals("MemTitle"))
        {
            text.setLength(0);
        }
        else if (localName.equals("ReconfirmContent"))
        {
            // Each ReconfirmContent is appended in document order, blank text included.
            if (response.smsResults == null) {
                response.smsResults = new ArrayList<String>();
            }
            response.smsResults.add(text.toString().trim());
            text.setLength(0);
        }
        else if ((localName.equals("OrderId"))
                || (localName.equals("CPCode"))
                || (localName.equals("CPId"))
                || (localName.equals("VacCode"))
                || (localName.equals("Props"))
                || (localName.equals("Money"))
                || (localName.equals("Company"))
                || (localName.equals("Phone"))
                || (localName.equals("Vac"))
                || (localName.equals("Otherpay"))
                || (localName.equals("Url"))
                || (localName.equals("CustomCode"))
                || (localName.equals("VacMode")))
        {
            if (!TextUtils.isEmpty(text.toString().trim())) {
                values.put(localName, text.toString().trim());
            }
            text.setLength(0);
        }
    }
    
    @Override
    public void startDocument()
    {
    }
    
    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes)
    {
        // Clearing on every start tag drops text between sibling elements, as well as a parent's
        // text that comes before its children.
        text.setLength(0);
        if (localName.equals("MemberInfo"))
        {
            String isMember = attributes.getValue("isMember");
            String score = attributes.getValue("score");
            String growth = attributes.getValue("increaseSpeed");
            String expired = attributes.getValue("expriedTime");
            
            isMember = attributes.getValue("isMember");
            if (!TextUtils.isEmpty(isMember)) {
                values.put("isMember", isMember);
            }
            score = attributes.getValue("score");
            if (!TextUtils.isEmpty(score)) {
                values.put("score", score);
            }
            growth = attributes.getValue("increaseSpeed");
            if (!TextUtils.isEmpty(growth)) {
                values.put("increaseSpeed", growth);
            }
            expired = attributes.getValue("expriedTime");
            // Unlike the three attributes above, expriedTime is stored even when absent. In that
            // case getValue returns null, so the key exists with a null value.
            values.put("expriedTime", expired);
        }
        else if (localName.equals("VirusForecast"))
        {
            String name = attributes.getValue("name");
            if (!TextUtils.isEmpty(name)) {
                // Stored as "vfName" so it does not collide with the LocalVirusFile name, which is
                // stored as "lvfName".
                values.put("vfName", name);
            }
            String level = attributes.getValue("level");
            if (!TextUtils.isEmpty(level)) {
                // level and levelValue are stored under their attribute names; absent or empty
                // attributes leave earlier values in place.
                values.put("level", level);
            }
            String levelValue = attributes.getValue("levelValue");
            if (!TextUtils.isEmpty(levelValue)) {
                values.put("levelValue", levelValue);
            }
        }
        else if (localName.equals("PaymentCentreUrl"))
        {
            String openType = attributes.getValue("openType");
            if (!TextUtils.isEmpty(openType)) {
                // PaymentUrl's start tag also writes "openType", so whichever of the two elements
                // appears last sets it.
                values.put("openType", openType);
            }
        }
        else if (localName.equals("NextStepCmd-YES"))
        {
            String times = attributes.getValue("times");
            if (!TextUtils.isEmpty(times)) {
                // The times attribute of the YES next-step command is kept under "times".
                values.put("times", times);
            }
        }
        else if (localName.equals("SmsCharge") || localName.equals("WapCharge") || localName.equals("ZongWapCharge")
                || localName.equals("ZongSDKCharge") || localName.equals("WoSDKCharge"))
        {
            // Any of these charge elements contributes its chargeId, and a later one overwrites an
            // earlier one's id. Only WapCharge turns on wapMode.
            if (localName.equals("WapCharge")) {
                wapMode = true;
            }
            String chargeId = attributes.getValue("chargeId");
            if (!TextUtils.isEmpty(chargeId)) {
                values.put("chargeId", chargeId);
            }
        }
        else if (localName.equals("PaymentUrl"))
        {
            String value = attributes.getValue("openType");
            if (!TextUtils.isEmpty(value)) {
                values.put("openType", value);
            }
        }
        else if (localName.equals("MonitotUrls"))
        {}
        else if (localName.equals("Notification"))
        {
            String id = attributes.getValue("id");
            if (!TextUtils.isEmpty(id)) {
                // Notification attributes go to generic keys ("id", "button", "event", "Url").
                // These can be overwritten by other elements or attributes with the same key.
                values.put("id", id);
            }
            String button = attributes.getValue("button");
            if (!TextUtils.isEmpty(button)) {
                values.put("button", button);
            }
            String event = attributes.getValue("event");
            if (!TextUtils.isEmpty(event)) {
                values.put("event", event);
            }
            String url = attributes.getValue("Url");
            if (!TextUtils.isEmpty(url)) {
                values.put("Url", url);
            }
        }
        else if (localName.equals("RegInfo"))
        {
            String type = attributes.getValue("type");
            if (!TextUtils.isEmpty(type))
            {
                // The type is compared without regard to case for switching on wap mode, and the
                // raw value is stored under "type".
                if (type.equalsIgnoreCase("wap")) {
                    wapMode = true;
                }
                values.put("type", type);
            }
        }
        else if (localName.equalsIgnoreCase("Option"))
        {
            String id = attributes.getValue("id");
            // A ParamItem is added only when the Option has an id. Any such option without an
            // IsGoogleInApp attribute sets response.enabled to false, and nothing in this method
            // sets it back to true.
            if (!TextUtils.isEmpty(id))
            {
                ParamItem item = new ParamItem();
                item.key = id;
                if (response.codeList == null) {
                    response.codeList = new ArrayList<ParamItem>();
                }
                response.codeList.add(item);
                
                String supportForGoogleInApp = attributes.getValue("IsGoogleInApp");
                if (TextUtils.isEmpty(supportForGoogleInApp)) {
                    response.enabled = false;
                }
            }
        }
        else if (localName.equals("LocalVirusFile"))
        {
            String version = attributes.getValue("version");
            if (!TextUtils.isEmpty(version)) {
                // The virus file's version, name, size and md5 are stored as given; the name uses
                // "lvfName" to stay apart from "vfName".
                values.put("version", version);
            }
            String name = attributes.getValue("name");
            if (!TextUtils.isEmpty(name)) {
                values.put("lvfName", name);
            }
            String size = attributes.getValue("size");
            if (!TextUtils.isEmpty(size)) {
                values.put("size", size);
            }
            String md5 = attributes.getValue("md5");
            if (!TextUtils.isEmpty(md5)) {
                values.put("md5", md5);
            }
        }
        else if (localName.equals("DialogBox"))
        {
            if (response.paramList == null) {
                response.paramList = new ArrayList<ItemInfo>();
            }
            ItemInfo info = new ItemInfo();
            // The attribute name is read as "postion". Its value becomes the dialog's count; a
            // non-numeric value gives 0, and an absent one leaves ItemInfo's default.
            String position = attributes.getValue("postion");
            if (!TextUtils.isEmpty(position)) {
                try {
                    info.count = Integer.parseInt(position);
                }
                catch (NumberFormatException e) {
                    info.count = 0;
                }
            }
            String show = attributes.getValue("isShow");
            // Only "Y" or "y" enables the dialog; a missing or any other value disables it.
            if ((!TextUtils.isEmpty(show)) && (show.equalsIgnoreCase("Y"))) {
                info.enabled = true;
            }
            else {
                info.enabled = false;
            }
            response.paramList.add(info);
        }
        else if (localName.equals("NewsBox"))
        {
            if (response.extraList == null) {
                response.extraList = new ArrayList<NoticeInfo>();
            }
            NoticeInfo info = new NoticeInfo();
            // The position is parsed into level the same way as DialogBox's count, with 0 for
            // non-numeric text.
            String position = attributes.getValue("postion");
            if (!TextUtils.isEmpty(position)) {
                try {
                    info.level = Integer.parseInt(position);
                }
                catch (NumberFormatException e) {
                    info.level = 0;
                }
            }
            String show = attributes.getValue("isShow");
            // newsBoxOpen follows whichever NewsBox started last. A hidden box turns it off, so
            // its Title and Content fall back to values.
            if ((!TextUtils.isEmpty(show)) && (show.equalsIgnoreCase("Y")))
            {
                info.checked = true;
                newsBoxOpen = true;
            }
            else
            {
                info.checked = false;
                newsBoxOpen = false;
            }
            response.extraList.add(info);
        }
        else if (localName.equals("PricePoint"))
        {
            // Ensures the list exists before any PricePoint end tag appends to it.
            if (response.zongSdkPayList == null) {
                response.zongSdkPayList = new ArrayList<PricePoint>();
            }
        }
        else if (localName.equals("FreeStrategys"))
        {
            freeStrategy = true;
        }
        else if (localName.equals("GprsTraffic"))
        {
            gprsTraffic = true;
        }
        else if (localName.equals("DownloadData"))
        {}
        else if (localName.equals("GoogleInApp"))
        {
            String chargeId = attributes.getValue("chargeId");
            if (!TextUtils.isEmpty(chargeId)) {
                // Uses the same "chargeId" key as the charge elements, so the later element's id
                // wins.
                values.put("chargeId", chargeId);
            }
        }
    }
    
    @Override
    public void characters(char[] ch, int start, int length)
    {
        // Appending rather than replacing keeps an element's text whole when the parser splits it
        // across several calls.
        text.append(ch, start, length);
    }
}
