/*
 * Holds a user profile summary as public fields, with getters and setters from Lombok. The
 * explicit equals and hashCode override the Lombok ones, so identity rests only on pk.
 */
package ru.quadaro.data.modules.insta.requests.payload;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

@Data
@ToString(callSuper = true)
public class InstagramUserSummary implements Serializable
{
    public boolean is_verified;
    public String profile_pic_id;
    public boolean is_favorite;
    public boolean is_private;
    public String username;
    /**
     * Sole identity key: two summaries with the same pk are equal and hash alike, whatever their
     * other fields hold.
     */
    public long pk;
    public String profile_pic_url;
    public boolean has_anonymous_profile_picture;
    public String full_name;

    @Override
    public int hashCode()
    {
        // From pk alone, the one field equals compares.
        return new Long(this.pk).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // The same instance is equal at once. A null or foreign object fails instanceof and gives
        // false. Otherwise only pk decides: pk 42 versus pk 42 with different usernames is equal.
        if(obj != this){
            if (!(obj instanceof InstagramUserSummary))
                return false;
            else
            if (this.pk != ((InstagramUserSummary)obj).getPk())
                return false;
            else
                return true;
        }else
            return true;
    }
}
