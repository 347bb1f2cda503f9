/*
 * A message with four string fields, read and written by tag through the pool Reader and Writer.
 * readField stores each known tag in its field and passes any other tag to the base class.
 * writeHeader writes a constant int, then the count from fieldCount, then the fields from
 * writeFields. writeFields and fieldCount apply the same test to each field, so the header count
 * matches the tagged entries that follow: name is skipped while it equals "", and the other three
 * are skipped while null.
 */
package com.teltatra.profile;

import com.teltatra.pool.Message;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

public class ProfileRecord extends Message {
   public String name;
   public String token;
   public String region;
   public String locale;

   public ProfileRecord() {
   }

   public static ProfileRecord create() {
       // clearFields returns this, so a new instance comes back already in its default state.
       return (new ProfileRecord()).clearFields();
   }

    @Override
    public void readField(Reader reader, short tag) {
        // Reading dispatches on the tag rather than on position, so this order need not match the
        // write order in writeFields.
        switch (tag) {
            case -27840:
                this.name = reader.readString();
                break;
            case -21924:
                this.token = reader.readString();
                break;
            case 9598:
                this.locale = reader.readString();
                break;
            case 25327:
                this.region = reader.readString();
                break;
            default:
                super.readField(reader, tag);
        }

    }

   @Override
   public void writeHeader(Writer writer) {
      writer.writeInt(-1783485128);
      writer.writeInt(this.fieldCount());
      this.writeFields(writer);
   }

   /**
    * Resets base state, then sets the defaults that writeFields treats as absent: "" for name and
    * null for the rest.
    */
   public final ProfileRecord clearFields() {
      this.initBase();
      this.name = "";
      this.token = null;
      this.region = null;
      this.locale = null;
      return this;
   }

   @Override
   public void writeFields(Writer writer) {
      super.writeFields(writer);
      // name is compared with "" because that is its cleared default, while the other fields
      // default to null.
      if(!Strings.equalsNullSafe(this.name, "")) {
         writer.writeTag((short)-27840);
         writer.writeString(this.name);
      }

      if(!Strings.equalsNullSafe(this.token, (String)null)) {
         writer.writeTag((short)-21924);
         writer.writeString(this.token);
      }

      if(!Strings.equalsNullSafe(this.region, (String)null)) {
         writer.writeTag((short)25327);
         writer.writeString(this.region);
      }

      if(!Strings.equalsNullSafe(this.locale, (String)null)) {
         writer.writeTag((short)9598);
         writer.writeString(this.locale);
      }

   }

   @Override
   public int fieldCount() {
      // Starts from the base count so the header also covers fields written by super.writeFields;
      // each test below mirrors one in writeFields.
      int fieldCount = super.fieldCount();
      if(!Strings.equalsNullSafe(this.name, "")) {
         ++fieldCount;
      }

      if(!Strings.equalsNullSafe(this.token, (String)null)) {
         ++fieldCount;
      }

      if(!Strings.equalsNullSafe(this.region, (String)null)) {
         ++fieldCount;
      }

      if(!Strings.equalsNullSafe(this.locale, (String)null)) {
         ++fieldCount;
      }

      return fieldCount;
   }
}
