/*
 * Holds one subscription plan. Id, marketing text, user type and active flag come from the server
 * product list; price and period are filled from store details. The int period code is shared by
 * the setters and getPeriodLabel, and startPurchase matches plans on it.
 */
package app.billing;

public final class SignupPlan 
{
   private boolean active = false;
   private String formattedPrice;
   /**
    * Only setBillingCycle writes this; setPeriodFromIsoDuration changes period without touching
    * it.
    */
   private boolean yearly = false;
   private String productId;
   // 4 is monthly, 6 is yearly, 1 is anything else
   private int period;
   private String marketingText;
   private String userType;
   private String accountType;

   public SignupPlan(String productId) 
   {
      this.productId = productId;
   }

   public final boolean isYearly() 
   {
      return this.yearly;
   }

   public final String getMarketingText() 
   {
      return this.marketingText;
   }

   public final String getFormattedPrice() 
   {
      return this.formattedPrice;
   }

   public final String getProductId() 
   {
      return this.productId;
   }

   public final int getPeriod() 
   {
      return this.period;
   }

   /**
    * Returns an empty string for code 1, and also for 0, the value period has before any setter
    * runs.
    */
   public final String getPeriodLabel()
   {
      String word;
      if (this.period == 4)
      {
         word = " / Month";
      }
      else if (this.period == 6)
      {
         word = " / Year";
      }
      else
      {
         word = "";
      }
      return word;
   }

   public final boolean isActive() 
   {
      return this.active;
   }

   public final void setActive(boolean action) 
   {
      this.active = action;
   }

   public final void setMarketingText(String text) 
   {
      this.marketingText = text;
   }

   /**
    * Example: "yearly" matches ignoring case, giving period 6 with yearly true; "Weekly" gives
    * period 1 with yearly false.
    */
   public final void setBillingCycle(String cycle) 
   {
      byte newPeriod = 1;
      if (cycle.equalsIgnoreCase("Monthly")) 
      {
         this.yearly = false;
         newPeriod = 4;
      } 
      else if (cycle.equalsIgnoreCase("Yearly")) 
      {
         this.yearly = true;
         newPeriod = 6;
      } 
      else 
      {
         this.yearly = false;
      }

      this.period = newPeriod;
   }

   public final void setFormattedPrice(String price) 
   {
      this.formattedPrice = price;
   }

   /**
    * Only P1M and P1Y, in any case, are recognised. "P12M" or "P3M" map to 1.
    */
   public final void setPeriodFromIsoDuration(String duration)
   {
      if (duration.equalsIgnoreCase("P1M"))
      {
         this.period = 4;
      }
      else if (duration.equalsIgnoreCase("P1Y"))
      {
         this.period = 6;
      }
      else
      {
         this.period = 1;
      }
   }


   public final void setUserType(String userType) 
   {
      this.userType = userType;
   }


   public final String getUserType() 
   {
      return this.userType;
   }

   public final void setAccountType(String accountType)
   {
      this.accountType = accountType;
   }
}
