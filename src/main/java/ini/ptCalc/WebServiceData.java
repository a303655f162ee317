/*
 * Plain data holder for one message record: ids, a date window, a link and a path. Every field is
 * public, so the getters and setters only mirror direct field access and enforce nothing.
 */
package ini.ptCalc;

import java.util.Date;

public class WebServiceData
{
	public int RecordId;
	public int LanguageId;
	public int VersionId;
	public int MessageId;
	/**
	 * Either date may be null; nothing here checks that StartDate precedes EndDate.
	 */
	public Date StartDate;
	public Date EndDate;
	public String Link;
	public String Path;
	
	public int getVersionId()
	{
		return VersionId;
	}

	public void setVersionId(int versionId)
	{
		VersionId = versionId;
	}

	public int getMessageId()
	{
		return MessageId;
	}

	public void setMessageId(int messageId)
	{
		MessageId = messageId;
	}

	public int getRecordId()
	{
		return RecordId;
	}

	public void setRecordId(int recordId)
	{
		RecordId = recordId;
	}

	public Date getStartDate()
	{
		return StartDate;
	}

	public void setStartDate(Date startDate)
	{
		StartDate = startDate;
	}

	public Date getEndDate()
	{
		return EndDate;
	}

	public void setEndDate(Date endDate)
	{
		EndDate = endDate;
	}

	public String getLink()
	{
		return Link;
	}

	public void setLink(String link)
	{
		Link = link;
	}

	public int getLanguageId()
	{
		return LanguageId;
	}

	public void setLanguageId(int languageId)
	{
		LanguageId = languageId;
	}

	public String getPath()
	{
		return Path;
	}

	public void setPath(String path)
	{
		Path = path;
	}

}
