/*
 * Holds the acknowledgement id, a numeric ID, a read flag and a target phone as plain fields with
 * getters and setters. There is no explicit constructor, so every field starts as null, including
 * the boxed Long ID.
 */
package com.renrelio.hybrid.heartbeat;

public class AcknowlegeMessage
{
    private String AckId;

    private Long ID;

    private String MsgRead;

    private String ToPhone;

    public String getAckId ()
    {
        return AckId;
    }

    public Long getID ()
    {
        return ID;
    }

    public String getMsgRead ()
    {
        return MsgRead;
    }

    public String getToPhone ()
    {
        return ToPhone;
    }

    public void setAckId (String AckId)
    {
        this.AckId = AckId;
    }

    public void setID (Long ID)
    {
        this.ID = ID;
    }

    public void setMsgRead (String MsgRead)
    {
        this.MsgRead = MsgRead;
    }

    public void setToPhone (String ToPhone)
    {
        this.ToPhone = ToPhone;
    }

}
