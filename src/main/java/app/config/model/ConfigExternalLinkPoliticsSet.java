/*
 * Groups the link policies for same-domain links, for different-domain links and a list of custom
 * ExternalLinkPolitic entries into one immutable value. It only stores and compares these three
 * parts; no choice between them is made here.
 */
package app.config.model;

import app.util.text.TextHelper;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class ConfigExternalLinkPoliticsSet {
   public final LinkPolicy sameDomain;
   public final LinkPolicy differentDomain;
   public final List<ExternalLinkPolitic> custom;

   /**
    * All three arguments are required; a null policy or list makes the constructor fail at once.
    */
   public ConfigExternalLinkPoliticsSet(LinkPolicy sameDomain, LinkPolicy differentDomain, List<ExternalLinkPolitic> custom) {
      Intrinsics.checkNotNullParameter(sameDomain, "sameDomain");
      Intrinsics.checkNotNullParameter(differentDomain, "differentDomain");
      Intrinsics.checkNotNullParameter(custom, "custom");
      this.sameDomain = sameDomain;
      this.differentDomain = differentDomain;
      // The list reference is assigned as given, so changes made through the caller's reference
      // show up here and in equals and hashCode.
      this.custom = custom;
   }

   @Override
   public boolean equals(Object o) {
      if(this != o) {
         if(o instanceof ConfigExternalLinkPoliticsSet) {
            ConfigExternalLinkPoliticsSet other = (ConfigExternalLinkPoliticsSet)o;
            // The custom lists are compared through List.equals, which is element by element and
            // order-sensitive.
            if(Intrinsics.areEqual(this.sameDomain, other.sameDomain) && Intrinsics.areEqual(this.differentDomain, other.differentDomain) && Intrinsics.areEqual(this.custom, other.custom)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public int hashCode() {
      LinkPolicy policy = this.sameDomain;
      int customHash = 0;
      int sameDomainHash;
      if(policy != null) {
         sameDomainHash = policy.hashCode();
      } else {
         sameDomainHash = 0;
      }

      policy = this.differentDomain;
      int differentDomainHash;
      if(policy != null) {
         differentDomainHash = policy.hashCode();
      } else {
         differentDomainHash = 0;
      }

      List<ExternalLinkPolitic> list = this.custom;
      if(list != null) {
         customHash = list.hashCode();
      }

      // Combines the three hashes with multiplier 31; for 1, 2 and 3 it gives (1*31+2)*31+3 =
      // 1026.
      return (sameDomainHash * 31 + differentDomainHash) * 31 + customHash;
   }

   @Override
   public String toString() {
      StringBuilder builder = TextHelper.newBuilderFrom("ConfigExternalLinkPoliticsSet(sameDomain=");
      builder.append(this.sameDomain);
      builder.append(", differentDomain=");
      builder.append(this.differentDomain);
      builder.append(", custom=");
      builder.append(this.custom);
      builder.append(")");
      return builder.toString();
   }
}
