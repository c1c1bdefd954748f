/*
 * Runs the add-funds screen. The user enters a whole-rupee amount and picks one of three payment
 * cards; the fragment then fetches a transaction id from the backend, hands a UPI pay intent to an
 * external app and reads the result in onActivityResult. Only for a response string it recognises
 * as success does it ask the backend to credit the wallet through addMoney. Admin limits and notes
 * arrive through DataViewModel LiveData, and the balance comes both from that view model and from
 * the Room profile table. The fields type, paymenttype, amount and transactionId are shared state:
 * the click handlers, tranId and makeUpiPayment write them, and the result path reads them later.
 * A Handler loop also shows a banner every 8 to 15 seconds, built from a random name in
 * indianNames and a random amount rather than from any real transaction.
 */
package com.fendeto.NavigationPackage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.fendeto.Activity.HomePageActivity;
import com.fendeto.Classes.ProgressBar;
import com.fendeto.Connection.ApiConfig;
import com.fendeto.Connection.AppConfig;
import com.fendeto.Models.AdminDetaisModel;
import com.fendeto.Models.DataResponse;
import com.fendeto.Mvvm.DataViewModel;
import com.fendeto.Mvvm.FetchDataRepository;
import com.fendeto.R;
import com.fendeto.RoomDatabase.ProfileDetailListTable;
import com.fendeto.RoomDatabase.RoomViewModel;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click listener: onClick dispatches on view id for the success button,
 * the pay button and the three payment cards.
 */
public class AddFundsFragment extends Fragment implements View.OnClickListener {
    TextView txt_minamount, txt_maxamount;
    /**
     * The three UPI ids come from the first admin record. amount holds either the raw field text,
     * with its rupee sign, or a digits-only copy, depending on which step wrote it last, so every
     * reader strips non-digits before parsing.
     */
    String paytm_upi,phonpe_upi,other_upi,amount;
    RelativeLayout relativeLayout;
    View view;
    LinearLayout layout_2;
    CardView success;
    /**
     * Read once in onCreateView from the CustomerDetails preferences and sent as-is to both
     * backend calls; it is the empty string when no CustomerId is stored.
     */
    String memberId;
    /**
     * This is com.fendeto.Classes.ProgressBar, not the Android widget. showDialog is called before
     * each request and hideDiaolg in each callback.
     */
    ProgressBar progressBar;
    String whatsappNumber;
    RadioGroup radiogropPaymetMode;
    /**
     * The outer cards receive the clicks, while the inner content views, checkmarks and title
     * texts below are what updateSelectionUI restyles.
     */
    CardView layoutOtherUpi, layoutPhonepe, layoutPaytm;
    View checkPhonePe, checkPaytm, checkOtherUpi;
    View phonepeCardContent, paytmCardContent, upiCardContent;
    TextView phonepeTitle, phonepeSubtitle, paytmTitle, paytmSubtitle, upiTitle, upiSubtitle;
    /**
     * Two observers write this label, the view-model balance and the Room profile row, so
     * whichever emits last is what the user sees.
     */
    TextView txtWalletBalance;  // Wallet balance display TextView
    
    // Wallet add transaction notification
    CardView transactionNotificationBanner;
    TextView notificationText;
    ImageView btnCloseNotification;
    /**
     * Kept as fields so startPeriodicNotifications, onPause and onDestroyView all remove the same
     * runnable from the same handler.
     */
    Handler notificationHandler;
    Runnable notificationRunnable;
    
    // Indian names used for the generated wallet add notifications
    String[] indianNames = {
        // Common Hindu names
        "Arjun", "Aditya", "Vikram", "Ravi", "Karthik", "Siddharth", "Raj", "Rohit", "Varun", "Akash",
        "Harsh", "Kunal", "Yash", "Aryan", "Rishabh", "Sahil", "Pranav", "Aarav", "Vishal", "Nikhil",
        "Rahul", "Karan", "Aman", "Siddharth", "Aniket", "Abhinav", "Arnav", "Aayush", "Dhruv", "Ishaan",
        "Krishna", "Rohan", "Vedant", "Vivaan", "Advait", "Atharv", "Darsh", "Devansh", "Harshit", "Kartik",
        "Manav", "Nayan", "Om", "Parth", "Raghav", "Ritvik", "Samarth", "Shaurya", "Shivam", "Tanish",
        "Vansh", "Ved", "Yuvraj", "Aarush", "Ansh", "Ayush", "Bhavesh", "Chirag", "Daksh", "Gaurav",
        "Harshvardhan", "Jay", "Karan", "Laksh", "Mohit", "Naman", "Nishant", "Piyush", "Rajat", "Rishit",
        "Sarthak", "Shiv", "Shlok", "Tanay", "Uday", "Vedang", "Vihaan", "Yatharth", "Yug", "Zain",
        
        // Common Muslim names
        "Mohammed", "Ahmed", "Ali", "Hassan", "Husain", "Ibrahim", "Ishaq", "Yusuf", "Zain", "Ayan",
        "Aariz", "Ayaan", "Fahad", "Hamza", "Ibrahim", "Kabir", "Saif", "Sameer", "Shahid", "Tariq",
        "Umar", "Usman", "Waseem", "Zaid", "Aadil", "Aamir", "Aarif", "Aashir", "Aatif", "Aazam",
        "Abdul", "Adeeb", "Adnan", "Affan", "Ahad", "Ahmad", "Aizaan", "Ajmal", "Akram", "Amaan",
        "Amir", "Anas", "Anis", "Arham", "Arif", "Armaan", "Arsalan", "Asad", "Asif", "Aslam",
        "Ateeb", "Ayaan", "Azhar", "Aziz", "Bilal", "Danish", "Faiyaz", "Faiz", "Fardeen", "Farhan",
        "Faris", "Fawad", "Fazal", "Hadi", "Haider", "Hakim", "Hammad", "Haris", "Haroon", "Hasnain",
        "Husain", "Ibad", "Ibahim", "Ibraheem", "Idris", "Iftikhar", "Ijaz", "Ikram", "Imad", "Imran",
        "Imtiaz", "Inaam", "Inayat", "Irfan", "Irtiza", "Isa", "Ishaan", "Ishraq", "Ismail", "Izaan",
        "Jabir", "Jahan", "Jai", "Jalal", "Jameel", "Jamil", "Javed", "Jawad", "Junaid", "Kaif",
        "Kamal", "Kamil", "Kashif", "Khalid", "Khalil", "Khurram", "Luqman", "Maaz", "Mahad", "Mahdi",
        "Mahir", "Malik", "Manan", "Mansoor", "Marwan", "Mashal", "Mazin", "Mehdi", "Minhaj", "Mirza",
        "Moiz", "Momin", "Muaaz", "Mubashir", "Mudassir", "Muhammad", "Muneeb", "Munir", "Mustafa", "Mutahir",
        "Nabeel", "Nadeem", "Nadir", "Naeem", "Nafees", "Najeeb", "Najib", "Naseem", "Nashit", "Nasir",
        "Naveed", "Nawaz", "Nazim", "Noman", "Nuaman", "Obaid", "Omar", "Osama", "Osaid", "Owais",
        "Qadir", "Qais", "Qasim", "Qazi", "Raad", "Raafay", "Raahim", "Raayan", "Rabi", "Rafay",
        "Rafeh", "Rafey", "Rafi", "Rafiq", "Raghib", "Rahil", "Rahman", "Raihan", "Rais", "Raja",
        "Rakan", "Rameez", "Ramiz", "Rana", "Rashad", "Rashid", "Rayan", "Rayyan", "Rehan", "Rehman",
        "Riaz", "Rida", "Ridhaan", "Ridwan", "Rifaat", "Rifat", "Rishabh", "Rizwan", "Rohaan", "Rohan",
        "Rumaan", "Rushaan", "Saad", "Saahil", "Saalik", "Saamir", "Saarim", "Saavir", "Sabah", "Sabeel",
        "Sabir", "Sachal", "Sadan", "Sadeed", "Sadiq", "Sadman", "Saeed", "Safdar", "Safwan", "Sahal",
        "Sahban", "Sahil", "Sahir", "Saif", "Saifullah", "Saifur", "Saim", "Sajad", "Sajid", "Sajjad",
        "Sakib", "Salar", "Saleem", "Salik", "Salim", "Salman", "Samad", "Sameer", "Samir", "Samiullah",
        "Sanaullah", "Saqib", "Sarim", "Sarmad", "Saud", "Sawal", "Sayyid", "Shadab", "Shafeeq", "Shafiq",
        "Shah", "Shahbaz", "Shahid", "Shahmir", "Shahrukh", "Shahzad", "Shaikh", "Shakeel", "Shakir", "Shamil",
        "Shamir", "Shams", "Shan", "Shariq", "Sharjeel", "Sharukh", "Shayan", "Shazain", "Shazeb", "Shehryar",
        "Shehzad", "Sheraz", "Shiraz", "Shirazi", "Shuaib", "Shujaat", "Shujat", "Shukat", "Siddiq", "Sikander",
        "Siraj", "Sohaib", "Sohail", "Sufyan", "Suhail", "Sulaiman", "Sultan", "Suraj", "Suroor", "Syed",
        "Taha", "Tahir", "Taimoor", "Talal", "Talha", "Tameem", "Taneem", "Tanveer", "Tariq", "Tasawwar",
        "Taseen", "Tashfeen", "Taufeeq", "Tayyab", "Tayyib", "Tazeem", "Tehreem", "Thaqib", "Tufail", "Ubaid",
        "Ubaidullah", "Umar", "Umer", "Umair", "Uzair", "Uzayr", "Wadee", "Wadood", "Wahaj", "Wahid",
        "Wajahat", "Wajdan", "Wajid", "Wajih", "Waleed", "Wali", "Waliullah", "Waqar", "Waqas", "Waseem",
        "Wasif", "Wasiq", "Wassam", "Yahya", "Yamin", "Yaqoob", "Yaseen", "Yasir", "Yawar", "Yazan",
        "Yousaf", "Younus", "Yousuf", "Yusuf", "Yusufzai", "Zaahir", "Zabih", "Zachariah", "Zack", "Zade",
        "Zaheer", "Zahid", "Zahir", "Zaid", "Zaigham", "Zain", "Zainul", "Zakariya", "Zaki", "Zakir",
        "Zaman", "Zameer", "Zarar", "Zaryab", "Zaryan", "Zavan", "Zayan", "Zayd", "Zaydan", "Zeeshan",
        "Zia", "Ziad", "Zikrullah", "Zohaib", "Zohair", "Zohayb", "Zubair", "Zubayr", "Zulfiqar", "Zunair",
        "Zuraiz", "Zurwa",
        
        // More Hindu names
        "Shivam", "Shiv", "Shiva", "Shivraj", "Shivansh", "Shivendra", "Shivang", "Shivang", "Ganesh",
        "Ganpat", "Gaurav", "Girish", "Gopal", "Gururaj", "Harshad", "Hemant", "Jayesh", "Jitendra",
        "Kiran", "Kishor", "Madhav", "Mangesh", "Milind", "Nilesh", "Pankaj", "Pradeep", "Prakash",
        "Pranav", "Prasad", "Pratik", "Pravin", "Rajesh", "Ramesh", "Rohit", "Sachin", "Sandeep",
        "Sanjay", "Sanket", "Santosh", "Satish", "Saurabh", "Shailesh", "Sham", "Shantanu", "Shashank",
        "Shrikant", "Siddhesh", "Siddharth", "Soham", "Somesh", "Sujay", "Sumit", "Sunil", "Suraj",
        "Suresh", "Swapnil", "Tejas", "Umesh", "Vaibhav", "Vijay", "Vikram", "Vinay", "Vishal",
        "Vishwas", "Yash", "Yashwant", "Yogesh", "Yuvraj",
        
        // More Muslim names
        "Azam", "Azhar", "Badar", "Barkat", "Basit", "Bilal", "Danish", "Fahad", "Faizan", "Faraz",
        "Fardeen", "Farhan", "Faris", "Fawad", "Fazal", "Hamid", "Haris", "Hasnain", "Husain", "Ibad",
        "Ibrahim", "Idris", "Ijaz", "Imad", "Imran", "Irfan", "Ismail", "Javed", "Jawad", "Junaid",
        "Kamran", "Kashif", "Khalid", "Khalil", "Luqman", "Maaz", "Mahad", "Mahir", "Malik", "Mansoor",
        "Marwan", "Mehdi", "Minhaj", "Moiz", "Momin", "Mubashir", "Mudassir", "Muhammad", "Muneeb", "Mustafa",
        "Nabeel", "Nadeem", "Naeem", "Nafees", "Najeeb", "Nasir", "Naveed", "Nawaz", "Noman", "Omar",
        "Owais", "Qadir", "Qasim", "Raad", "Raafay", "Rafay", "Rafi", "Rafiq", "Rahil", "Rahman",
        "Raihan", "Rameez", "Ramiz", "Rana", "Rashad", "Rashid", "Rayan", "Rayyan", "Rehan", "Rehman",
        "Riaz", "Rizwan", "Rohan", "Saad", "Saahil", "Saif", "Sameer", "Samir", "Saqib", "Sarim",
        "Sarmad", "Shadab", "Shafeeq", "Shafiq", "Shah", "Shahbaz", "Shahid", "Shahrukh", "Shahzad", "Shakeel",
        "Shakir", "Shamil", "Shamir", "Shams", "Shariq", "Sharjeel", "Shayan", "Shehryar", "Shehzad", "Shiraz",
        "Shuaib", "Siddiq", "Sikander", "Siraj", "Sohaib", "Sohail", "Sufyan", "Suhail", "Sulaiman", "Sultan",
        "Syed", "Taha", "Tahir", "Taimoor", "Talha", "Tanveer", "Tariq", "Taufeeq", "Tayyab", "Tayyib",
        "Tazeem", "Ubaid", "Umar", "Umer", "Umair", "Uzair", "Wahaj", "Wahid", "Wajahat", "Wajid",
        "Waleed", "Wali", "Waqar", "Waqas", "Waseem", "Wasif", "Yahya", "Yamin", "Yaqoob", "Yaseen",
        "Yasir", "Yawar", "Yousaf", "Younus", "Yousuf", "Yusuf", "Zaahir", "Zaheer", "Zahid", "Zahir",
        "Zaid", "Zaigham", "Zain", "Zakariya", "Zaki", "Zakir", "Zaman", "Zameer", "Zaryan", "Zayan",
        "Zayd", "Zeeshan", "Zia", "Ziad", "Zohaib", "Zohair", "Zubair", "Zubayr", "Zulfiqar",
        
        // Additional common Indian names
        "Abhinav", "Adarsh", "Aditya", "Akshay", "Anirudh", "Ankit", "Arjun", "Arnav", "Aryan", "Atharva",
        "Ayush", "Bhargav", "Chaitanya", "Daksh", "Dev", "Dhruv", "Dishant", "Gaurav", "Harsh", "Harshit",
        "Himanshu", "Ishaan", "Jay", "Jayant", "Karan", "Kartik", "Krishna", "Manav", "Mayank", "Mohit",
        "Naman", "Nikhil", "Nishant", "Parth", "Pranav", "Prateek", "Raghav", "Rahul", "Raj", "Rajat",
        "Rishabh", "Rohan", "Rohit", "Sahil", "Samarth", "Sarthak", "Shivam", "Shlok", "Siddharth",
        "Tanish", "Tanmay", "Vansh", "Varun", "Ved", "Vedant", "Vihaan", "Vikram", "Vishal", "Vivaan",
        "Yash", "Yatharth", "Yug", "Aarav", "Aarush", "Aayush", "Advait", "Ansh", "Armaan", "Ayaan",
        
        // More Muslim names with variations
        "Azaan", "Azhar", "Badar", "Bilal", "Danish", "Fahad", "Faizan", "Faraz", "Farhan", "Hamza",
        "Haris", "Hassan", "Husain", "Ibrahim", "Idris", "Imran", "Irfan", "Ismail", "Javed", "Jawad",
        "Junaid", "Kaif", "Kamran", "Kashif", "Khalid", "Luqman", "Maaz", "Mahad", "Mahir", "Malik",
        "Mansoor", "Marwan", "Mehdi", "Minhaj", "Moiz", "Momin", "Mubashir", "Mudassir", "Muhammad",
        "Muneeb", "Mustafa", "Nabeel", "Nadeem", "Naeem", "Nasir", "Naveed", "Nawaz", "Omar", "Owais",
        "Qadir", "Qasim", "Raad", "Raafay", "Rafi", "Rahil", "Rahman", "Rameez", "Rashad", "Rashid",
        "Rayan", "Rehan", "Rehman", "Riaz", "Rizwan", "Saad", "Saif", "Sameer", "Samir", "Saqib",
        "Shadab", "Shahid", "Shahrukh", "Shahzad", "Shakeel", "Shakir", "Shariq", "Shayan", "Shehzad",
        "Shiraz", "Shuaib", "Siraj", "Sohaib", "Sohail", "Sufyan", "Suhail", "Sulaiman", "Sultan",
        "Syed", "Taha", "Tahir", "Talha", "Tanveer", "Tariq", "Tayyab", "Umar", "Umair", "Uzair",
        "Wahaj", "Wahid", "Wajid", "Waleed", "Waqar", "Waseem", "Yahya", "Yaseen", "Yasir", "Yousuf",
        "Yusuf", "Zaheer", "Zahid", "Zain", "Zakariya", "Zaki", "Zeeshan", "Zia", "Zohaib", "Zubair"
    };
    
    /**
     * Note texts for each payment card, filled from the admin record when the views exist in the
     * layout.
     */
    TextView txt_phonepenote, txt_paytmnote, txt_othernote;
    /**
     * Label of the selected card, kept in step with type: the empty string for none, otherwise
     * "PhonePe", "Paytm" or "Other UPI". makeUpiPayment rewrites it, onActivityResult branches on
     * it, and addMoney sends it to the backend as the payment type.
     */
    String paymenttype = "";
    /**
     * Limits are in whole rupees, as produced by depositLimit. Both stay 0 until the admin record
     * arrives, so until then the minimum check passes any parsed amount and the maximum counts as
     * no limit.
     */
    int maximumdepositamount = 0;
    private TextView quick500, quick1000, quick2000, quick5000;
    /**
     * Double form of the amount, set in makeUpiPayment and turned into the am query value.
     */
    Double parsedAmount;
    int minimumdepositamount = 0;
    /**
     * Fetched by tranId for each pay attempt. It goes out as tr in the UPI intent, is sent again
     * to addMoneyInfo, and is compared with lastCreditedTransactionId.
     */
    String transactionId;
    AppCompatButton btnSuccess;
    DataViewModel mainViewModel;
    private RoomViewModel noteViewModel;
    /**
     * Selected card: 0 is none, 1 PhonePe, 2 Paytm, 3 Other UPI. Each card tap toggles its own
     * value against 0.
     */
    int type = 0;
    float f;
    private EditText fieldAmount;
    private TextView payButton;
    /**
     * Set just before the credit request is queued and cleared in both of its callbacks, so a
     * second success result arriving while the call is in flight is turned away.
     */
    private boolean isWalletCreditInProgress = false;  // Flag to prevent duplicate wallet credit requests
    /**
     * Only the most recent credited id is remembered, and it is set only after the backend reports
     * success.
     */
    private String lastCreditedTransactionId = null;  // Track last processed transaction to prevent duplicates
    /**
     * Empty public constructor, which the framework needs in order to recreate the fragment.
     */
    public AddFundsFragment() {
    }
    
    /**
     * Update the payment card UI to reflect the selected payment type
     */
    private void updateSelectionUI() {
        // Reset all cards to unselected state
        resetCardToUnselected(phonepeCardContent, checkPhonePe, phonepeTitle, phonepeSubtitle, R.drawable.payment_card_phonepe_unselected);
        resetCardToUnselected(paytmCardContent, checkPaytm, paytmTitle, paytmSubtitle, R.drawable.payment_card_paytm_unselected);
        resetCardToUnselected(upiCardContent, checkOtherUpi, upiTitle, upiSubtitle, R.drawable.payment_card_upi_unselected);
        
        // Set selected card with animation
        switch (type) {
            // All three cards are reset first, so at most one card ever shows as selected, even
            // when the user switches straight from one card to another.
            case 1: // PhonePe
                setCardToSelected(phonepeCardContent, checkPhonePe, phonepeTitle, phonepeSubtitle, R.drawable.payment_card_phonepe_selected);
                paymenttype = "PhonePe";
                break;
            case 2: // Paytm
                setCardToSelected(paytmCardContent, checkPaytm, paytmTitle, paytmSubtitle, R.drawable.payment_card_paytm_selected);
                paymenttype = "Paytm";
                break;
            case 3: // Other UPI
                setCardToSelected(upiCardContent, checkOtherUpi, upiTitle, upiSubtitle, R.drawable.payment_card_upi_selected);
                paymenttype = "Other UPI";
                break;
            default:
                // After a toggle-off, type is 0 and the label is cleared, so the pay button's
                // payment-app check rejects the tap.
                paymenttype = "";
                break;
        }
    }
    
    /**
     * Helper method to set card to selected state with animation
     */
    private void setCardToSelected(View cardContent, View checkmark, TextView title, TextView subtitle, int selectedBgRes) {
        // A missing content view skips every change, including the checkmark and the texts.
        if (cardContent == null) return;
        
        // Set selected background
        cardContent.setBackgroundResource(selectedBgRes);
        
        // Show checkmark with animation
        if (checkmark != null) {
            // The checkmark starts at zero alpha and half size so the animation grows it into
            // place on every selection; resetCardToUnselected leaves it in this same starting
            // state.
            checkmark.setVisibility(View.VISIBLE);
            checkmark.setAlpha(0f);
            checkmark.setScaleX(0.5f);
            checkmark.setScaleY(0.5f);
            checkmark.animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(250)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
        
        // Update text colors to white
        if (title != null) {
            // Selected cards use white title and subtitle text on the selected background.
            title.setTextColor(getResources().getColor(android.R.color.white));
        }
        if (subtitle != null) {
            subtitle.setTextColor(getResources().getColor(android.R.color.white));
        }
        
        // Add subtle scale animation to card
        cardContent.animate()
                .scaleX(1.02f)
                .scaleY(1.02f)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }
    
    /**
     * Helper method to reset card to unselected state
     */
    private void resetCardToUnselected(View cardContent, View checkmark, TextView title, TextView subtitle, int unselectedBgRes) {
        // As with selection, a missing content view leaves the card untouched.
        if (cardContent == null) return;
        
        // Reset background
        cardContent.setBackgroundResource(unselectedBgRes);
        
        // Hide checkmark
        if (checkmark != null) {
            // Besides being hidden, the checkmark is returned to zero alpha and half scale so the
            // next selection animates from a known start.
            checkmark.setVisibility(View.GONE);
            checkmark.setAlpha(0f);
            checkmark.setScaleX(0.5f);
            checkmark.setScaleY(0.5f);
        }
        
        // Reset text colors
        if (title != null) {
            // Unselected texts go back to fixed dark colours, replacing the white set on
            // selection.
            title.setTextColor(0xFF333333);
        }
        if (subtitle != null) {
            subtitle.setTextColor(0xFF666666);
        }
        
        // Reset scale
        cardContent.setScaleX(1f);
        // Scale returns to 1 on both axes at once, undoing the 1.02 enlargement that
        // setCardToSelected animates.
        cardContent.setScaleY(1f);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_funds, container, false);
        // memberId is read before any request can be made. getActivity() is available here because
        // a fragment is attached before its view is created.
        memberId = getActivity().getSharedPreferences("CustomerDetails", Context.MODE_PRIVATE).getString("CustomerId", "");
        // initViews must run first: it finds the views the observers write into and creates
        // noteViewModel, which roomdatabase then uses.
        initViews();
        mutablelivedata();
        roomdatabase();
        return view;
    }
    private void initViews() {
        // Static flag on HomePageActivity, cleared each time this view is built.
        HomePageActivity.isHomeFragment = false;
        
        // Scoped to the fragment rather than to its view, so the same RoomViewModel survives a
        // view rebuild.
        noteViewModel = new ViewModelProvider(this).get(RoomViewModel.class);
        relativeLayout = view.findViewById(R.id.addMoneytopLayout);
        txtWalletBalance = view.findViewById(R.id.txtWalletBalance);  // Wallet balance display TextView
        
        // Wallet add transaction notification banner
        transactionNotificationBanner = view.findViewById(R.id.transactionNotificationBanner);
        notificationText = view.findViewById(R.id.notificationText);
        
        // Close button listener
        btnCloseNotification = view.findViewById(R.id.btnCloseNotification);
        // The close button is optional in the layout; when present, it hides the banner before the
        // timed 4-second hide.
        if (btnCloseNotification != null) {
            btnCloseNotification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideNotification();
                }
            });
        }
        
        // Start periodic notifications - ek time mein sirf ek notification
        startPeriodicNotifications();
        
        // One dialog per view, created with the host activity and reused by tranId and addMoney.
        progressBar = new ProgressBar(getActivity());
        payButton = view.findViewById(R.id.addmoney);
        fieldAmount = view.findViewById(R.id.wallet_amount_add);
        
        // Quick amount buttons
        quick500 = view.findViewById(R.id.quick_500);
        quick1000 = view.findViewById(R.id.quick_1000);
        quick2000 = view.findViewById(R.id.quick_2000);
        quick5000 = view.findViewById(R.id.quick_5000);
        
        // Add TextWatcher to prefix the amount with the rupee symbol
        TextWatcher rupeeTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            
            @Override
            public void afterTextChanged(Editable s) {
                // Reformats the field as the rupee sign followed by digits only. For example,
                // typing 5 gives "5", which becomes "₹5", and pasting "1,000" becomes "₹1000".
                // Every non-digit is dropped, so decimals cannot be entered.
                String text = s.toString();
                if (!text.isEmpty()) {
                    // Remove all non-digit characters
                    String digitsOnly = text.replaceAll("[^0-9]", "");
                    if (!digitsOnly.isEmpty()) {
                        // Add rupee symbol
                        String formatted = "\u20b9" + digitsOnly;
                        // The equality test ends the cycle once the text is already in this form,
                        // because each setText fires this watcher again.
                        if (!formatted.equals(text)) {
                            // The watcher is detached around setText so its own edit does not
                            // re-enter afterTextChanged; setSelection then puts the cursor after
                            // the last digit.
                            fieldAmount.removeTextChangedListener(this);
                            fieldAmount.setText(formatted);
                            fieldAmount.setSelection(formatted.length());
                            fieldAmount.addTextChangedListener(this);
                        }
                    } else {
                        // If only symbols/letters, clear
                        fieldAmount.removeTextChangedListener(this);
                        // Text with no digits at all, such as a lone "₹" left after deleting the
                        // last digit, is cleared. The outer empty check leaves an already empty
                        // field alone, which also ends the cycle this setText starts.
                        fieldAmount.setText("");
                        fieldAmount.addTextChangedListener(this);
                    }
                }
            }
        };
        fieldAmount.addTextChangedListener(rupeeTextWatcher);
        success = view.findViewById(R.id.successAddmoneyCard);
        btnSuccess = view.findViewById(R.id.successAddMoneyBtn);
        btnSuccess.setOnClickListener(this::onClick);
        txt_minamount = view.findViewById(R.id.txt_minamount);
        txt_maxamount = view.findViewById(R.id.txt_maxamount);
        layout_2 = view.findViewById(R.id.layout_addFunds);
        // The success card stays hidden until addMoney receives a success status, which then swaps
        // it with layout_2.
        success.setVisibility(View.GONE);
        payButton.setOnClickListener(this::onClick);
        
        // Quick amount buttons click listeners
        View.OnClickListener quickAmountClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes every quick button is a TextView.
                TextView btn = (TextView) v;
                String amountText = btn.getText().toString();
                // Extract numeric value from button text (remove rupee symbol if present)
                String numericValue = amountText.replaceAll("[^0-9]", "");
                // Only digits are written; for example, "₹1,000" becomes "1000", the rupee watcher
                // then rewrites it to "₹1000", and the cursor moves to the end.
                fieldAmount.setText(numericValue);
                fieldAmount.setSelection(fieldAmount.getText().length());
            }
        };
        
        // Each quick button is optional in the layout and is wired only if found.
        if (quick500 != null) quick500.setOnClickListener(quickAmountClickListener);
        if (quick1000 != null) quick1000.setOnClickListener(quickAmountClickListener);
        if (quick2000 != null) quick2000.setOnClickListener(quickAmountClickListener);
        if (quick5000 != null) quick5000.setOnClickListener(quickAmountClickListener);
        
        relativeLayout.setOnClickListener(this);
        
        // Start marquee animation for the note
        TextView addFundsNote = view.findViewById(R.id.addFundsNote);
        if (addFundsNote != null) {
            addFundsNote.setSelected(true);  // Required for marquee to start
        }
        txt_othernote = view.findViewById(R.id.txt_othernote);
        txt_paytmnote = view.findViewById(R.id.txt_paytmnote);
        txt_phonepenote = view.findViewById(R.id.txt_phonepenote);
        
        // Payment app selection cards
        layoutOtherUpi = view.findViewById(R.id.layoutOtherUpi);
        // These three card lookups are not null-checked, so the ids must exist in the layout.
        layoutOtherUpi.setOnClickListener(this);
        layoutPhonepe = view.findViewById(R.id.layoutPhonepe);
        layoutPhonepe.setOnClickListener(this);
        layoutPaytm = view.findViewById(R.id.layoutPaytm);
        layoutPaytm.setOnClickListener(this);
        checkPhonePe = view.findViewById(R.id.check_phonepe);
        checkPaytm = view.findViewById(R.id.check_paytm);
        checkOtherUpi = view.findViewById(R.id.check_otherupi);
        
        // Get CardView content views for background styling
        phonepeCardContent = view.findViewById(R.id.phonepeCardContent);
        paytmCardContent = view.findViewById(R.id.paytmCardContent);
        upiCardContent = view.findViewById(R.id.upiCardContent);
        
        // Get text views for color styling
        phonepeTitle = view.findViewById(R.id.phonepeTitle);
        phonepeSubtitle = view.findViewById(R.id.phonepeSubtitle);
        paytmTitle = view.findViewById(R.id.paytmTitle);
        paytmSubtitle = view.findViewById(R.id.paytmSubtitle);
        upiTitle = view.findViewById(R.id.upiTitle);
        upiSubtitle = view.findViewById(R.id.upiSubtitle);
        // Checks run in order: empty field, then the minimum, then the maximum (only when it is
        // above 0), then a selected card. Only after all pass does tranId start the payment. With
        // limits 100 and 0, for example, "₹50" fails the minimum, while "₹50000" passes because 0
        // means no maximum.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount = fieldAmount.getText().toString().trim();
                if (!amount.isEmpty()) {
                    // Remove rupee symbol and spaces from amount before parsing
                    String cleanAmount = amount.replaceAll("[^0-9]", "");
                    try {
                        // Digits only, so "₹500" parses to 500. A value longer than an int can
                        // hold throws NumberFormatException and shows the valid-amount toast.
                        int enterAmount = Integer.parseInt(cleanAmount);
                        if (enterAmount < minimumdepositamount) {
                            Toast.makeText(getContext(), "Minimum Deposit Amount is \u20b9" + minimumdepositamount, Toast.LENGTH_SHORT).show();
                        } else if (maximumdepositamount > 0 && enterAmount > maximumdepositamount) {
                            Toast.makeText(getContext(), "Maximum Deposit Amount is \u20b9" + maximumdepositamount, Toast.LENGTH_SHORT).show();
                        } else if (paymenttype == null || paymenttype.trim().isEmpty() || type == 0) {
                            // Both type and paymenttype are checked, since a toggle-off sets type
                            // to 0 and empties the label.
                            Toast.makeText(getContext(), "Please select any payment app", Toast.LENGTH_SHORT).show();
                        } else {
                            tranId();
                        }
                    } catch (NumberFormatException e) {
                        Toast.makeText(getContext(), "Please enter a valid amount", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An empty field shows an inline error and starts no request.
                    fieldAmount.setError("enter amount");
                }

            }
        });
    }
    public void mutablelivedata() {
        // The observers are bound to getViewLifecycleOwner, so they stop when the view is
        // destroyed and are added afresh on the next onCreateView.
        mainViewModel = new ViewModelProvider(this).get(DataViewModel.class);
        mainViewModel.fetchadmindetailmodel().observe(getViewLifecycleOwner(), new Observer<List<AdminDetaisModel>>() {
            @Override
            public void onChanged(List<AdminDetaisModel> adminDetaisModels) {
                // A null or empty list keeps the previous limits and texts, and only the first
                // admin record is ever read.
                if (adminDetaisModels == null || adminDetaisModels.size() <= 0) return;
                // The catch below swallows anything thrown while applying the record, so a failure
                // part-way through keeps whatever fields were already assigned.
                try {
                    // depositLimit turns the admin strings into whole rupees, with 0 for anything
                    // unreadable, which for the maximum means no limit.
                    minimumdepositamount = depositLimit(adminDetaisModels.get(0).getMin_deposit_rate());
                    maximumdepositamount = depositLimit(adminDetaisModels.get(0).getMax_deposite_rate());

                    paytm_upi = adminDetaisModels.get(0).getPaytm_upiid();     // Paytm UPI
                    phonpe_upi = adminDetaisModels.get(0).getPhonpe_upiid();   // PhonePe UPI
                    other_upi  = adminDetaisModels.get(0).getOtherupi_id();    // Other UPI

                    // Log the UPI IDs received from the admin panel
                    Log.d("Payment", "Admin base UPI (upi_id): " + adminDetaisModels.get(0).getUpi_id());
                    Log.d("Payment", "Admin PhonePe UPI (phonpe_upiid): " + phonpe_upi);
                    Log.d("Payment", "Admin Paytm UPI (paytm_upiid): " + paytm_upi);
                    Log.d("Payment", "Admin Other UPI (otherupi_id): " + other_upi);

                    // Payment type note texts - only set when the views exist
                    if (txt_paytmnote != null) {
                        // Each note label is set only if its view was found in initViews.
                        txt_paytmnote.setText(adminDetaisModels.get(0).getPaytm_upinote());
                    }
                    if (txt_phonepenote != null) {
                        txt_phonepenote.setText(adminDetaisModels.get(0).getPhonepe_upinote());
                    }
                    if (txt_othernote != null) {
                        txt_othernote.setText(adminDetaisModels.get(0).getOther_paynote());
                    }

                    // Min / Max deposit labels in rupee format
                    txt_minamount.setText("Min: " + formatINR(minimumdepositamount));
                    if (txt_maxamount != null) {
                        // A maximum of 0, which includes an unreadable value, shows No Limit. This
                        // matches the pay checks, which skip the maximum when it is 0.
                        if (maximumdepositamount > 0) {
                            txt_maxamount.setText("Max: " + formatINR(maximumdepositamount));
                        } else {
                            txt_maxamount.setText("Max: No Limit");
                        }
                    }

                    whatsappNumber = adminDetaisModels.get(0).getWhatsappNumber();

                } catch (Exception e) {
                    // Ignored to prevent a crash on malformed admin data
                }
            }
        });
        // The balance string is shown as given, with a rupee prefix; null emissions are ignored.
        mainViewModel.getwalletbalance().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String balance) {
                if (txtWalletBalance != null && balance != null) {
                    txtWalletBalance.setText("\u20b9" + balance);
                }
            }
        });
    }

    public void roomdatabase() {
        noteViewModel.getprofiledetailslist().observe(getViewLifecycleOwner(), new Observer<List<ProfileDetailListTable>>() {
            @Override
            public void onChanged(List<ProfileDetailListTable> profileDetailListTables) {
                // Assumes the first row holds at least one profile model. The balance is copied to
                // the static HomePageActivity.wallet_amt and also shown in the label.
                if (profileDetailListTables != null && profileDetailListTables.size() > 0) {
                    HomePageActivity.wallet_amt = profileDetailListTables.get(0).getProfileDetailsModals().get(0).getMember_wallet_balance();
                    txtWalletBalance.setText("\u20b9" + HomePageActivity.wallet_amt);
                }
            }
        });
    }
    private void makeUpiPayment(String adminUpiId, String adminName, String paymentType) {
        try {
            Log.d("Payment", "makeUpiPayment called with: " + paymentType + ", UPI: " + adminUpiId);
            
            // Validate UPI ID
            if (adminUpiId == null || adminUpiId.trim().isEmpty()) {
                // A blank payee stops before any launch, so no result will arrive.
                toast("UPI ID not configured for " + paymentType + ". Please contact admin.");
                Log.e("Payment", "UPI ID is null or empty for " + paymentType);
                return;
            }
            
            // Get and validate amount
            amount = fieldAmount.getText().toString().trim();
            // amount is re-read from the field, so it again carries the rupee sign, which addMoney
            // strips later. An empty field leaves "" here, and Double.parseDouble then throws into
            // the valid-amount toast.
            String cleanAmount = amount.replaceAll("[^0-9]", "");
            try {
                parsedAmount = Double.parseDouble(cleanAmount);
            } catch (NumberFormatException e) {
                toast("Please enter a valid amount");
                Log.e("Payment", "Invalid amount format: " + amount, e);
                return;
            }
            
            // String.valueOf on a Double keeps the fraction, so 500 is sent as "500.0" in am.
            String totalamount = String.valueOf(parsedAmount);
            // The label is reset to the type actually launched, because onActivityResult branches
            // on it.
            paymenttype = paymentType;

            // The builder encodes each query value. tr carries the backend transaction id, and cu
            // is fixed to INR.
            Uri uri = Uri.parse("upi://pay").buildUpon()
                    .appendQueryParameter("pa", adminUpiId)   // UPI ID
                    .appendQueryParameter("pn", adminName)    // Receiver Name
                    .appendQueryParameter("tn", "Add money to wallet")
                    .appendQueryParameter("am", totalamount)
                    .appendQueryParameter("tr", transactionId) // Transaction id from the backend
                    .appendQueryParameter("cu", "INR")
                    .build();

            Intent upiPayIntent = new Intent(Intent.ACTION_VIEW, uri);
            
            // Per-payment-type app handling
            if (!"Other UPI".equalsIgnoreCase(paymentType)) {
                // PhonePe / Paytm: launch the app directly
                String appPkg = getPackageNameForPaymentType(paymentType);

                // getPackageNameForPaymentType gives the primary package for PhonePe and Paytm.
                // When that package is absent, this stops with a toast; Other UPI never reaches
                // this branch.
                if (appPkg != null && !isAppInstalled(appPkg)) {
                    toast(paymentType + " app not installed. Please install it first.");
                    Log.d("Payment", paymentType + " app not installed");
                    return;
                }

                // Try different package names for PhonePe and Paytm
                String[] packagesToTry = new String[0];
                // Candidate packages are listed in order, and the first installed one receives the
                // explicit intent.
                if ("PhonePe".equalsIgnoreCase(paymentType)) {
                    packagesToTry = new String[] {"com.phonepe.app", "com.phonepe.simapp", "com.phonepe.apps"};
                } else if ("Paytm".equalsIgnoreCase(paymentType)) {
                    packagesToTry = new String[] {"net.one97.paytm", "com.paytm.paytm", "com.paytm.android"};
                }
                
                // First try: Direct launch with installed packages
                String workingPackage = null;
                // An exception for one package moves on to the next, while a successful start
                // returns at once, so only one app is launched.
                for (String pkg : packagesToTry) {
                    try {
                        if (isAppInstalled(pkg)) {
                            workingPackage = pkg;
                            Log.i("Payment", "=== LAUNCHING PAYMENT APP ===");
                            Log.i("Payment", "Package: " + workingPackage);
                            Log.i("Payment", "PaymentType: " + paymentType);
                            Log.i("Payment", "TransactionId: " + transactionId);
                            Log.i("Payment", "Amount: " + totalamount);
                            Log.i("Payment", "UPI ID: " + adminUpiId);
                            
                            // Restricting the intent to the chosen package skips the system
                            // chooser.
                            upiPayIntent.setPackage(workingPackage);
                            Log.d("Payment", "Starting activity for package: " + workingPackage);
                            
                            // Request code 1 is the only code onActivityResult handles.
                            startActivityForResult(upiPayIntent, 1);
                            Log.i("Payment", "Payment app launched successfully. Waiting for user action...");
                            return;
                        }
                        Log.d("Payment", "Package not installed, skipping: " + pkg);
                    } catch (ActivityNotFoundException e) {
                        Log.e("Payment", "Failed to start activity for package " + pkg + ": " + e.getMessage());
                        // Continue to next package
                    } catch (Exception e) {
                        Log.e("Payment", "Error launching package " + pkg + ": " + e.getMessage());
                        // Continue to next package
                    }
                }
                
                // Second try: Paytm direct scheme launch (without package)
                if ("Paytm".equalsIgnoreCase(paymentType)) {
                    // The Paytm scheme strings are built by hand: the name and note are encoded,
                    // while pa, am and tr are inserted exactly as they are.
                    String paytmScheme1 = "paytmmp://pay?pa=" + adminUpiId + "&pn=" + Uri.encode(adminName) + 
                        "&tn=" + Uri.encode("Add money to wallet") + "&am=" + totalamount + "&cu=INR&tr=" + transactionId;
                    String paytmScheme2 = "paytm://pay?pa=" + adminUpiId + "&pn=" + Uri.encode(adminName) + 
                        "&tn=" + Uri.encode("Add money to wallet") + "&am=" + totalamount + "&cu=INR&tr=" + transactionId;
                    Intent paytmIntent1 = new Intent(Intent.ACTION_VIEW);
                    Intent paytmIntent2 = new Intent(Intent.ACTION_VIEW);
                    
                    // The two schemes are tried in turn, with the UPI chooser after both fail.
                    // Every path in this block returns, so the generic chooser below is reached
                    // only for PhonePe.
                    try {
                        Log.d("Payment", "Trying Paytm scheme 1: " + paytmScheme1);
                        paytmIntent1.setData(Uri.parse(paytmScheme1));
                        startActivityForResult(paytmIntent1, 1);
                        Log.d("Payment", "Paytm scheme 1 launched successfully");
                        return;
                    } catch (Exception e1) {
                        Log.e("Payment", "Paytm scheme 1 failed: " + e1.getMessage());
                        try {
                            Log.d("Payment", "Trying Paytm scheme 2: " + paytmScheme2);
                            paytmIntent2.setData(Uri.parse(paytmScheme2));
                            startActivityForResult(paytmIntent2, 1);
                            Log.d("Payment", "Paytm scheme 2 launched successfully");
                            return;
                        } catch (Exception e2) {
                            Log.e("Payment", "Paytm scheme 2 also failed: " + e2.getMessage());
                            // Fallback to UPI app chooser
                            try {
                                Intent chooser = Intent.createChooser(upiPayIntent, "Choose UPI app");
                                startActivityForResult(chooser, 1);
                                Log.d("Payment", "Paytm fallback to UPI chooser");
                                return;
                            } catch (ActivityNotFoundException e3) {
                                Log.e("Payment", "No UPI apps found for Paytm fallback: " + e3.getMessage());
                                Toast.makeText(getActivity(), "No UPI apps found. Please install Paytm or any UPI app.", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
                }
                
                // Third try: UPI chooser as fallback when no app could be launched
                try {
                    upiPayIntent.setPackage(null); // Remove package restriction
                    String chooserTitle = "Select " + paymentType + " or any UPI App";
                    Intent chooser = Intent.createChooser(upiPayIntent, chooserTitle);
                    startActivityForResult(chooser, 1);
                    Log.d("Payment", "Launched UPI chooser as fallback");
                    return;
                } catch (ActivityNotFoundException e) {
                    Log.e("Payment", "UPI chooser failed: " + e.getMessage());
                    Toast.makeText(getActivity(), "No UPI apps found. Please install " + paymentType + " or any UPI app.", Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                // Other UPI: show generic chooser
                try {
                    // Other UPI always goes through a chooser, with no package filtering or
                    // install check.
                    Intent chooser = Intent.createChooser(upiPayIntent, "Choose UPI App");
                    startActivityForResult(chooser, 1);
                    Log.d("Payment", "Launched UPI chooser for Other UPI");
                } catch (ActivityNotFoundException e) {
                    Log.e("Payment", "No UPI apps found: " + e.getMessage());
                    Toast.makeText(getActivity(), "No UPI apps found. Please install any UPI app.", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            // Any other error shows its message in a toast, and no activity is started.
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled, which is what every launch in makeUpiPayment uses.
        if (requestCode == 1) {
            Log.d("Payment", "=== PAYMENT RESULT RECEIVED ===");
            Log.d("Payment", "RequestCode: " + requestCode + ", ResultCode: " + resultCode);
            Log.d("Payment", "PaymentType: " + paymenttype);
            Log.d("Payment", "TransactionId: " + transactionId);
            
            // Log intent data if available
            if (data != null) {
                // These extras are read here only for logging; the decisions below read response
                // again.
                Log.d("Payment", "Intent data present");
                if (data.getExtras() != null) {
                    Log.d("Payment", "Intent extras: " + data.getExtras().toString());
                }
                String response = data.getStringExtra("response");
                String status = data.getStringExtra("Status");
                String txnId = data.getStringExtra("txnId");
                String responseCode = data.getStringExtra("responseCode");
                
                Log.d("Payment", "Response: " + response);
                Log.d("Payment", "Status: " + status);
                Log.d("Payment", "TxnId: " + txnId);
                Log.d("Payment", "ResponseCode: " + responseCode);
            } else {
                Log.d("Payment", "Intent data is NULL - User likely pressed Back or cancelled");
            }
            
            // resultCode 0 means the payment was not completed - do not credit wallet
            if (resultCode == Activity.RESULT_CANCELED) {
                // RESULT_CANCELED ends the handling for every payment type before any response is
                // parsed, so a cancelled result is never credited.
                Log.w("Payment", "Payment CANCELLED by user (RESULT_CANCELED)");
                toast("Payment Cancelled");
                return;
            }
            
            // For PhonePe and Paytm the actual status is in the response data
            if ("PhonePe".equalsIgnoreCase(paymenttype) || "Paytm".equalsIgnoreCase(paymenttype)) {
                // If data is null, user pressed back - DO NOT credit
                if (data == null) {
                    // PhonePe and Paytm results are decided only from the response extra, so both
                    // data and a non-blank response are required.
                    Log.w("Payment", "PhonePe/Paytm: data is null - User pressed Back. DO NOT credit wallet.");
                    toast("Payment Cancelled");
                    return;
                }
                
                String response = data.getStringExtra("response");
                
                // If response is null or empty, user likely cancelled - DO NOT credit
                if (response == null || response.trim().isEmpty()) {
                    Log.w("Payment", "PhonePe/Paytm: response is null/empty - User likely cancelled. DO NOT credit wallet.");
                    toast("Payment Cancelled");
                    return;
                }
                
                // Success needs "success" plus either the digits 00 or "completed". For example,
                // "Status=SUCCESS&responseCode=00" passes, while "Status=SUBMITTED" falls to the
                // pending check. The checks run in this order, so a text containing both "success"
                // and a pending word counts as success.
                String responseLower = response.toLowerCase();
                
                // Must contain "success" AND "00" or "completed"
                if (responseLower.contains("success") && 
                    (response.contains("00") || responseLower.contains("completed"))) {
                    // verifyAndCreditWallet checks only local fields and then calls addMoney,
                    // which asks the backend to credit the wallet.
                    Log.i("Payment", "PhonePe/Paytm: Payment SUCCESS confirmed. Proceeding to verify with backend.");
                    toast("Payment Successful! Verifying with server...");
                    // Verify with backend before crediting
                    verifyAndCreditWallet();
                    return;
                }
                
                // If "Submitted" or "pending" or "initiated" - DO NOT CREDIT
                if (responseLower.contains("submitted") || 
                    responseLower.contains("pending") || 
                    responseLower.contains("initiated") ||
                    responseLower.contains("processing")) {
                    // Pending-type words stop here without a credit, and the user is asked to
                    // finish in the payment app.
                    Log.w("Payment", "PhonePe/Paytm: Payment SUBMITTED/PENDING - NOT completed. DO NOT credit wallet.");
                    toast("Payment is still processing. Please complete payment and try again.");
                    return;
                }
                
                // If response contains failed/cancelled/error - DO NOT CREDIT
                if (responseLower.contains("failed") || 
                    responseLower.contains("fail") || 
                    responseLower.contains("cancel") || 
                    responseLower.contains("error")) {
                    // Failure words are matched case-insensitively, since the text was lower-cased
                    // above.
                    Log.w("Payment", "PhonePe/Paytm: Payment FAILED/CANCELLED. Response: " + response);
                    toast("Payment Failed or Cancelled");
                    return;
                }
                
                // Status is unknown - DO NOT CREDIT WALLET
                Log.e("Payment", "PhonePe/Paytm: UNKNOWN response - DO NOT credit wallet. Response: " + response);
                // Any text matching none of the word lists is left uncredited.
                toast("Payment status unknown. Please verify transaction manually or contact support.");
                return;
            }
            
            // For "Other UPI" type payments, handle differently
            if ("Other UPI".equalsIgnoreCase(paymenttype)) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    Log.w("Payment", "Other UPI: User cancelled chooser");
                    toast("Payment Cancelled");
                    return;
                }
                
                // Payment status cannot be verified here - ask user to verify manually
                if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) { // app selected
                    // Other UPI with RESULT_OK only asks the user to check manually and never
                    // credits here. Other UPI results with any further code fall through to the
                    // generic handling below.
                    Log.i("Payment", "Other UPI: App selected, payment may be in progress");
                    toast("Payment initiated. Please complete payment in the selected UPI app and verify manually.");
                    return;
                }
            }
            
            // Fallback: If resultCode is 0 (CANCELED) - NEVER CREDIT
            if (resultCode == Activity.RESULT_CANCELED) {
                Log.w("Payment", "Result code 0 - App launch may have failed or user cancelled");
                if (data == null) {
                    Log.w("Payment", "Result code 0 with null data - User cancelled. DO NOT credit wallet.");
                    toast("Payment Cancelled");
                    return;
                }
                // If data exists but resultCode is 0, payment is likely NOT completed - DO NOT CREDIT
                Log.w("Payment", "Result code 0 with data - Uncertain status. DO NOT credit wallet without verification.");
                toast("Payment status uncertain. Please verify transaction manually.");
                return;
            }
            
            // Fallback for other resultCodes - NEVER AUTO-CREDIT
            if (resultCode == Activity.RESULT_OK || resultCode == 11) {
                // Reached for Other UPI with a code other than RESULT_OK, or when paymenttype
                // matches no label. Codes RESULT_OK and 11 go through the same response rules as
                // the app branch above.
                if (data != null) {
                    String response = data.getStringExtra("response");
                    String status = data.getStringExtra("Status");
                    String txnId = data.getStringExtra("txnId");
                    String responseCode = data.getStringExtra("responseCode");
                    
                    Log.d("Payment", "UPI Response: " + response);
                    Log.d("Payment", "Status: " + status);
                    Log.d("Payment", "TxnId: " + txnId);
                    Log.d("Payment", "ResponseCode: " + responseCode);
                    
                    if (response != null && !response.trim().isEmpty()) {
                        String responseLower = response.toLowerCase();
                        
                        // Must contain "success" AND (code "00" or "completed")
                        if (responseLower.contains("success") && 
                            (response.contains("00") || responseLower.contains("completed"))) {
                            Log.i("Payment", "UPI: Payment SUCCESS confirmed. Verifying with backend.");
                            toast("Payment Successful! Verifying with server...");
                            // Verify with backend before crediting wallet
                            verifyAndCreditWallet();
                            return;
                        }
                        
                        // If "Submitted" or "pending" or "initiated" - DO NOT CREDIT
                        if (responseLower.contains("submitted") || 
                            responseLower.contains("pending") || 
                            responseLower.contains("initiated") ||
                            responseLower.contains("processing")) {
                            Log.w("Payment", "UPI: Payment SUBMITTED/PENDING - NOT completed. DO NOT credit wallet.");
                            toast("Payment is still processing. Please complete payment and try again.");
                            return;
                        }
                        
                        // If explicitly failed/cancelled - DO NOT CREDIT
                        if (responseLower.contains("failed") || 
                            responseLower.contains("fail") || 
                            responseLower.contains("cancel") || 
                            responseLower.contains("error")) {
                            Log.w("Payment", "UPI: Payment FAILED. Response: " + response);
                            toast("Payment Failed");
                            return;
                        }
                        
                        // If unknown, DO NOT CREDIT
                        Log.e("Payment", "UPI: UNKNOWN response - DO NOT credit wallet. Response: " + response);
                        toast("Payment status unknown. Please verify transaction manually or contact support.");
                    } else {
                        // No response data received - DO NOT CREDIT
                        Log.w("Payment", "UPI: No response data - DO NOT credit wallet");
                        toast("Payment status not received. Please verify transaction manually or contact support.");
                    }
                } else {
                    // No data returned - DO NOT CREDIT
                    Log.w("Payment", "UPI: No data returned - DO NOT credit wallet");
                    toast("Payment status not received. Please verify transaction manually or contact support.");
                }
            } else {
                // Unknown result code - DO NOT CREDIT
                Log.e("Payment", "Unknown result code: " + resultCode + " - DO NOT credit wallet");
                // Any other result code ends with a toast and no credit.
                toast("Payment status uncertain. Please verify transaction manually or contact support.");
            }
            // Logged only when no branch above returned early.
            Log.d("Payment", "=== PAYMENT RESULT HANDLING COMPLETE ===");
        }
    }
    
    /**
     * Validate transaction id and amount, then request the wallet credit from the backend
     */
    private void verifyAndCreditWallet() {
        // Check if transactionId exists
        if (transactionId == null || transactionId.trim().isEmpty()) {
            // transactionId is assigned only in tranId, so a blank value means no id was fetched
            // for this attempt.
            Log.e("Payment", "verifyAndCreditWallet: Transaction ID is null/empty. Cannot verify payment.");
            toast("Transaction ID missing. Payment cannot be verified.");
            return;
        }
        
        // Check if amount exists
        if (amount == null || amount.trim().isEmpty()) {
            // At this point amount usually still holds the field text, for example "₹500", which
            // addMoney reduces to digits.
            Log.e("Payment", "verifyAndCreditWallet: Amount is null/empty. Cannot verify payment.");
            toast("Amount missing. Payment cannot be verified.");
            return;
        }
        
        // The logs record the values addMoney is about to send.
        Log.i("Payment", "verifyAndCreditWallet: Starting STRICT backend verification for transaction: " + transactionId);
        Log.i("Payment", "Amount: " + amount + ", PaymentType: " + paymenttype);
        
        // Call backend API to verify and credit wallet
        addMoney();
    }
    
    /**
     * Helper method to show toast messages
     */
    private void toast(String message) {
        // Short toast using the fragment's current context.
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Package name for the given payment type; null for Other UPI (generic chooser)
     */
    private String getPackageNameForPaymentType(String paymentType) {
        // Lower-casing makes the match case-insensitive, so "PhonePe" hits "phonepe"; a null label
        // would throw. Other UPI and unknown labels give null, which makeUpiPayment treats as
        // needing no install check.
        switch (paymentType.toLowerCase()) {
            case "phonepe":
                return "com.phonepe.app";
            case "paytm":
                return "net.one97.paytm";
            case "other upi":
                return null; // Other UPI ke liye generic chooser use karenge
            default:
                return null;
        }
    }
    
    /**
     * Check kare ki given package name ka app install hai ya nahi
     */
    private boolean isAppInstalled(String packageName) {
        try {
            // getPackageInfo throws when the package is not found, and any exception here counts
            // as not installed.
            requireActivity().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Open the selected payment app directly as a fallback
     */
    private void openPaymentAppDirectly() {
        // Opens the app's launch activity with no payment data, so nothing comes back to
        // onActivityResult; for Other UPI it only shows a toast.
        try {
            Log.d("Payment", "Opening payment app directly as fallback");
            
            if ("PhonePe".equalsIgnoreCase(paymenttype)) {
                // PhonePe app direct open karo
                Intent phonepeIntent = requireActivity().getPackageManager().getLaunchIntentForPackage("com.phonepe.app");
                if (phonepeIntent != null) {
                    // NEW_TASK starts the other app in its own task.
                    phonepeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(phonepeIntent);
                    toast("Please complete payment in PhonePe app");
                } else {
                    toast("PhonePe app not found. Please install it first.");
                }
            } else if ("Paytm".equalsIgnoreCase(paymenttype)) {
                // Paytm app direct open karo
                Intent paytmIntent = requireActivity().getPackageManager().getLaunchIntentForPackage("net.one97.paytm");
                if (paytmIntent != null) {
                    paytmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(paytmIntent);
                    toast("Please complete payment in Paytm app");
                } else {
                    toast("Paytm app not found. Please install it first.");
                }
            } else if ("Other UPI".equalsIgnoreCase(paymenttype)) {
                // Other UPI ke liye, user ko manually select karna padega
                toast("Please select a UPI app from the chooser");
            }
            
        } catch (Exception e) {
            Log.e("Payment", "Failed to open payment app directly: " + e.getMessage());
            toast("Failed to open payment app. Please try again.");
        }
    }
    public void tranId() {
        // Each pay tap fetches a fresh transaction id, so lastCreditedTransactionId only blocks
        // repeats within one attempt.
        progressBar.showDialog();
        ApiConfig apiConfig = AppConfig.getRetrofit().create(ApiConfig.class);
        Call<DataResponse> listCall = apiConfig.getTransectionId(memberId);
        listCall.enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                // The dialog is hidden before the context check, so it is dismissed even when the
                // screen has gone.
                progressBar.hideDiaolg();
                if (getContext() == null) return;  // the screen has gone
                if (response.isSuccessful()) {
                    // A non-success status shows Network Error, and an unsuccessful HTTP code
                    // closes the dialog with no message.
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        // The id is stored before the launch because makeUpiPayment,
                        // onActivityResult and addMoney all read this field.
                        transactionId = response.body().getTransection_id();

                        Log.d("Payment", "Transaction ID: " + transactionId);
                        Log.d("Payment", "Type: " + type);
                        Log.d("Payment", "Other UPI: " + other_upi);
                        Log.d("Payment", "PhonePe UPI: " + phonpe_upi);
                        Log.d("Payment", "Paytm UPI: " + paytm_upi);

                        // Global admin UPI (HomePageActivity me jo load kiya tha)
                        String finalUpi = HomePageActivity.upi_id;
                        // Every card pays the static HomePageActivity.upi_id, with
                        // HomePageActivity.adminName as the receiver name; the per-type ids from
                        // the admin record are only logged here.
                        Log.d("Payment", "Global admin UPI (HomePageActivity.upi_id): " + finalUpi);
                        // A blank global UPI id stops here with a toast, and no app is launched.
                        if (finalUpi == null || finalUpi.trim().isEmpty()) {
                            Log.e("Payment", "Global admin UPI (upi_id) is empty. Cannot start payment.");
                            Toast.makeText(getActivity(), "Admin UPI not configured. Please contact admin.", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // All payment modes use the global admin UPI
                        if (type == 1) {
                            // type is read when the response arrives, not at the time of the tap.
                            // If the user cleared the choice meanwhile and type is 0, no branch
                            // runs and no payment starts.
                            Log.d("Payment", "PhonePe selected. Using global admin UPI: " + finalUpi);
                            makeUpiPayment(finalUpi, HomePageActivity.adminName, "PhonePe");
                        } else if (type == 2) {
                            Log.d("Payment", "Paytm selected. Using global admin UPI: " + finalUpi);
                            makeUpiPayment(finalUpi, HomePageActivity.adminName, "Paytm");
                        } else if (type == 3) {
                            Log.d("Payment", "Other UPI selected. Using global admin UPI: " + finalUpi);
                            makeUpiPayment(finalUpi,HomePageActivity.adminName, "Other UPI");
                        }
                    } else {
                        Toast.makeText(getActivity(), "Network Error", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {
                Context ctx = getContext();
                if (ctx != null) {
                    Toast.makeText(ctx, "Connection Failure", Toast.LENGTH_SHORT).show();
                }
                progressBar.hideDiaolg();
            }
        });
    }
    /**
     * Final step of a confirmed payment. It guards against repeats, strips amount to digits and
     * posts memberId, amount, transactionId and paymenttype to addMoneyInfo; the success card
     * appears only for a success status.
     */
    public void addMoney() {
        // Prevent duplicate wallet credit requests
        if (isWalletCreditInProgress) {
            // A request already in flight blocks a new one until its callback clears the flag.
            Log.w("Payment", "addMoney: Wallet credit already in progress. Ignoring duplicate request.");
            toast("Payment verification already in progress. Please wait...");
            return;
        }
        
        // Validate transaction ID
        if (transactionId == null || transactionId.trim().isEmpty()) {
            // Without a transaction id there is nothing to credit against.
            Log.e("Payment", "addMoney: Transaction ID is null/empty. Cannot proceed.");
            toast("Transaction ID missing. Please try again.");
            return;
        }
        
        // Check if this transaction is already processed
        if (lastCreditedTransactionId != null && lastCreditedTransactionId.equals(transactionId)) {
            // The same id as the last credited one is refused, for example a second success result
            // for one tranId.
            Log.w("Payment", "addMoney: Transaction " + transactionId + " already processed. Ignoring duplicate request.");
            toast("This transaction has already been processed.");
            return;
        }
        
        Log.i("Payment", "=== STARTING WALLET CREDIT REQUEST ===");
        Log.i("Payment", "TransactionId: " + transactionId);
        Log.i("Payment", "Amount: " + amount);
        Log.i("Payment", "PaymentType: " + paymenttype);
        Log.i("Payment", "MemberId: " + memberId);
        
        // Set before the request is built, so any duplicate result that arrives before the
        // callback is turned away.
        isWalletCreditInProgress = true;  // Set flag to prevent duplicates
        progressBar.showDialog();
        ApiConfig apiConfig = AppConfig.getRetrofit().create(ApiConfig.class);
        
        // Send the amount to the API as a purely numeric string
        try {
            // amount may still be "₹500" from makeUpiPayment, and stripping gives "500". An empty
            // result or an int overflow throws; the flag and the dialog are then reset by hand,
            // because no callback will run.
            String cleaned = amount != null ? amount.replaceAll("[^0-9]", "") : "";
            int amt = Integer.parseInt(cleaned);
            amount = String.valueOf(amt);
            Log.d("Payment", "Sanitized amount for API: " + amount);
        } catch (Exception e) {
            Log.e("Payment", "Amount sanitize/parse failed: raw='" + amount + "' error=" + e.getMessage());
            isWalletCreditInProgress = false;
            progressBar.hideDiaolg();
            toast("Invalid amount. Please try again.");
            return;
        }
        
        // amount now holds only digits, such as "500", and paymenttype is the label set when the
        // app was launched.
        Call<DataResponse> listCall = apiConfig.addMoneyInfo(memberId, amount, transactionId, paymenttype);
        Log.d("Payment", "Calling addMoney.php API: memberId=" + memberId + ", amount=" + amount + ", txnId=" + transactionId + ", type=" + paymenttype);
        
        listCall.enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                // The flag is cleared first in both callbacks so a later attempt is not blocked,
                // whatever the outcome.
                isWalletCreditInProgress = false;  // Reset flag
                progressBar.hideDiaolg();
                
                Log.d("Payment", "addMoney.php API Response received. HTTP Code: " + response.code());
                
                // Only a 2xx response with a body is read; its status decides between the success
                // card and the form.
                if (response.isSuccessful() && response.body() != null) {
                    String status = response.body().getStatus();
                    String message = response.body().getMessage();
                    
                    Log.i("Payment", "addMoney.php API Response - Status: " + status + ", Message: " + message);
                    
                    // Only show success if backend explicitly confirms
                    if (status != null && status.equalsIgnoreCase("success")) {
                        // Backend confirmed - hide form and show success state
                        layout_2.setVisibility(View.GONE);
                        // layout_2 is hidden and the success card shown; the success button is
                        // then rebound to close the card and open HomePageActivity.
                        success.setVisibility(View.VISIBLE);
                        btnSuccess.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                success.setVisibility(View.GONE);
                                startActivity(new Intent(getActivity(), HomePageActivity.class));
                            }
                        });
                        
                        // Track processed transaction to prevent duplicates
                        lastCreditedTransactionId = transactionId;
                        
                        // lastCreditedTransactionId was just set, so a repeat for this id stops
                        // early in addMoney.
                        Log.i("Payment", "=== WALLET CREDIT SUCCESS ===");
                        Log.i("Payment", "TransactionId: " + transactionId + " - Wallet credited successfully");
                        Context ctx = getContext();
                        if (ctx != null) {
                            Toast.makeText(ctx, "Add Money Request has been successfully sent", Toast.LENGTH_SHORT).show();
                        }
                        
                        // Refresh wallet balance from backend
                        try {
                            // Requests a fresh profile through the static
                            // FetchDataRepository.profileDetails; any exception is only logged.
                            FetchDataRepository.profileDetails();  // Fetch latest wallet balance
                            Log.d("Payment", "Wallet balance refresh requested");
                        } catch (Exception e) {
                            Log.e("Payment", "Failed to refresh wallet balance: " + e.getMessage());
                        }
                        
                    } else {
                        // Backend did NOT confirm - wallet NOT credited - show error
                        Log.w("Payment", "=== WALLET CREDIT NOT CONFIRMED ===");
                        Log.w("Payment", "Backend status: " + status + " - Wallet NOT credited");
                        
                        // Hide success state, show form again
                        layout_2.setVisibility(View.VISIBLE);
                        // On a non-success status the form returns and the success card is hidden,
                        // so the user can try again.
                        success.setVisibility(View.GONE);
                        
                        // Show error message
                        String displayMessage;
                        // The backend's message is preferred, with a fixed text when it is blank.
                        if (message != null && !message.trim().isEmpty()) {
                            displayMessage = message;
                        } else {
                            displayMessage = "Payment verification failed. Please check transaction or contact support.";
                        }
                        
                        Context ctx = getContext();
                        if (ctx != null) {
                            Toast.makeText(ctx, displayMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // Error response
                    Log.e("Payment", "addMoney.php API Error - Response not successful or body is null");
                    // Non-2xx or empty bodies leave the form and card visibility as they were.
                    Context ctx = getContext();
                    if (ctx != null) {
                        Toast.makeText(ctx, "Server error. Please verify transaction manually.", Toast.LENGTH_SHORT).show();
                    }
                }
                Log.d("Payment", "=== WALLET CREDIT REQUEST COMPLETE ===");
            }
            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {
                isWalletCreditInProgress = false;  // Reset flag
                progressBar.hideDiaolg();
                
                // Log detailed error information
                Log.e("Payment", "=== WALLET CREDIT REQUEST FAILED ===");
                // The request URL is logged to show which call failed.
                Log.e("Payment", "addMoney.php API Failure - URL: " + (call.request() != null ? call.request().url() : "unknown"));
                Log.e("Payment", "Error: " + t.getMessage());
                if (t.getCause() != null) {
                    Log.e("Payment", "Cause: " + t.getCause().getMessage());
                }
                
                // Show error message
                Context ctx = getContext();
                if (ctx != null) {
                    Toast.makeText(ctx, "Connection Failure. Please verify transaction manually or try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        // The success button closes the card and opens HomePageActivity.
        if (view.getId() == R.id.successAddMoneyBtn) {
            success.setVisibility(View.GONE);
            startActivity(new Intent(getActivity(), HomePageActivity.class));
        } else if (view.getId() == R.id.addmoney) {
            amount = fieldAmount.getText().toString().trim();
            if (!amount.isEmpty()) {
                // Remove rupee symbol and spaces from amount before parsing
                String cleanAmount = amount.replaceAll("[^0-9]", "");
                try {
                    int enterAmount = Integer.parseInt(cleanAmount);
                    if (enterAmount < minimumdepositamount) {
                        Toast.makeText(getContext(), "Minimum Deposit Amount is \u20b9" + minimumdepositamount, Toast.LENGTH_SHORT).show();
                    } else if (maximumdepositamount > 0 && enterAmount > maximumdepositamount) {
                        Toast.makeText(getContext(), "Maximum Deposit Amount is \u20b9" + maximumdepositamount, Toast.LENGTH_SHORT).show();
                    } else if (paymenttype == null || paymenttype.trim().isEmpty() || type == 0) {
                        Toast.makeText(getContext(), "Please select any payment app", Toast.LENGTH_SHORT).show();
                    } else {
                        // The digits-only amount is stored before tranId; for example, "₹500"
                        // becomes "500".
                        amount = String.valueOf(enterAmount); // Set cleaned amount
                        tranId();
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(getContext(), "Please enter a valid amount", Toast.LENGTH_SHORT).show();
                }
            } else {
                fieldAmount.setError("enter amount");
            }
        } else if (view.getId() == R.id.layoutPhonepe) {
            // Toggle selection - if already selected, unselect; otherwise select
            // Ek hi app select kar sakte hain - radio button jaisa behavior
            Log.d("Payment", "PhonePe icon clicked");
            // Tapping the selected card clears the choice, and tapping another card replaces it;
            // updateSelectionUI restyles all three and sets paymenttype.
            if (type == 1) {
                // Already selected - unselect
                type = 0;
                paymenttype = "";
            } else {
                // Select PhonePe only (other apps automatically unselect)
                type = 1;
            }
            updateSelectionUI();
        } else if (view.getId() == R.id.layoutPaytm) {
            // Toggle selection - if already selected, unselect; otherwise select
            // Ek hi app select kar sakte hain - radio button jaisa behavior
            Log.d("Payment", "Paytm icon clicked");
            // Same toggle rule as the first card, with type 2.
            if (type == 2) {
                // Already selected - unselect
                type = 0;
                paymenttype = "";
            } else {
                // Select Paytm only (other apps automatically unselect)
                type = 2;
            }
            updateSelectionUI();
        } else if (view.getId() == R.id.layoutOtherUpi) {
            // Toggle selection - if already selected, unselect; otherwise select
            // Ek hi app select kar sakte hain - radio button jaisa behavior
            Log.d("Payment", "Other UPI icon clicked");
            // Same toggle rule, with type 3.
            if (type == 3) {
                // Already selected - unselect
                type = 0;
                paymenttype = "";
            } else {
                // Select Other UPI only (other apps automatically unselect)
                type = 3;
            }
            updateSelectionUI();
        }
    }

    /** An admin deposit limit in whole rupees ("100.00" is 100); an empty one is no limit (0). */
    private static int depositLimit(String value) {
        try {
            // The int cast cuts off fractions, so "99.9" gives 99. Null, blank or non-numeric
            // input falls to the catch and gives 0, which callers read as no limit.
            return (int) Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Format integer amount to Indian Rupees with comma grouping, e.g., 1,000
     */
    private String formatINR(int value) {
        // Indian English locale with grouping, so 1000 formats as "₹1,000".
        NumberFormat nf = NumberFormat.getInstance(new Locale("en", "IN"));
        nf.setGroupingUsed(true);
        return "\u20b9" + nf.format(value);
    }
    
    /**
     * Start periodic notifications - ek time mein sirf ek notification dikhayega
     * Random interval: 8-15 seconds between notifications
     */
    private void startPeriodicNotifications() {
        // Both banner views are needed; without them no loop starts at all.
        if (transactionNotificationBanner == null || notificationText == null) return;
        
        // Stop any loop that is already running so only one is active
        if (notificationHandler != null && notificationRunnable != null) {
            // Called from initViews and again from onResume, so the old runnable is removed first
            // to keep a single loop.
            notificationHandler.removeCallbacks(notificationRunnable);
        }
        
        // Handler() binds to the looper of the calling thread, which is the main thread in both
        // callers.
        notificationHandler = new Handler();
        notificationRunnable = new Runnable() {
            @Override
            public void run() {
                // Show notification
                showRandomNotification();
                
                // Random interval: 8-15 seconds (8000-15000 ms)
                long delay = (long)(8000 + Math.random() * 7000);
                // The first run comes 3000 ms after start. Each run reposts itself with a new
                // delay from 8000 up to 15000 ms (for example, a random 0.5 gives 11500 ms) until
                // onPause or onDestroyView removes it.
                notificationHandler.postDelayed(this, delay);
            }
        };
        
        // Start after 3 seconds
        notificationHandler.postDelayed(notificationRunnable, 3000);
    }
    
    /**
     * Show random notification - ek time mein sirf ek notification dikhega
     * Format: "[Name] added <amount> successfully."
     */
    private void showRandomNotification() {
        // The getActivity() check stops drawing once the fragment is detached.
        if (transactionNotificationBanner == null || notificationText == null || getActivity() == null) return;
        
        // Random name select karo
        String randomName = indianNames[(int)(Math.random() * indianNames.length)];
        
        // Random amount between 500 and 20,000; smaller amounts are more likely
        int randomAmount;
        // First a band is picked, then a value inside it. For example, rand 0.7 lands in the
        // middle band, and a second draw of 0.5 gives 7500. Before rounding down to tens, the
        // bands are 500 to 4999, 5000 to 9999 and 10000 to 19999.
        double rand = Math.random();
        if (rand < 0.6) {
            // 60% chance: 500-5,000
            randomAmount = (int)(500 + Math.random() * 4500);
        } else if (rand < 0.85) {
            // 25% chance: 5,000-10,000
            randomAmount = (int)(5000 + Math.random() * 5000);
        } else {
            // 15% chance: 10,000-20,000
            randomAmount = (int)(10000 + Math.random() * 10000);
        }
        
        // Round amount down to a multiple of 10
        randomAmount = (randomAmount / 10) * 10;
        if (randomAmount < 10) randomAmount = 10; // Minimum 10
        
        // Format amount with rupee symbol
        String formattedAmount = formatINR(randomAmount);
        
        // The message is built only from the random name and amount, for example "Ravi added
        // ₹7,500 successfully.", with no transaction data involved.
        String notificationMessage = randomName + " added " + formattedAmount + " successfully.";
        
        // Set text and show notification
        notificationText.setText(notificationMessage);
        // The banner is made visible before the slide so the animation has something to draw.
        transactionNotificationBanner.setVisibility(View.VISIBLE);
        
        // Slide down animation
        TranslateAnimation slideIn = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, -1f,
            Animation.RELATIVE_TO_SELF, 0f
        );
        slideIn.setDuration(300); // Fast animation
        // The 4000 ms hide plus its 300 ms slide ends before the next banner, which comes at least
        // 8000 ms later, so only one banner shows at a time.
        transactionNotificationBanner.startAnimation(slideIn);
        
        // Auto-hide after 4 seconds
        notificationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideNotification();
            }
        }, 4000);
    }
    
    /**
     * Hide notification with slide-up animation
     */
    private void hideNotification() {
        // Only a visible banner slides out, so a tap on close followed by the timed hide animates
        // just once.
        if (transactionNotificationBanner == null || transactionNotificationBanner.getVisibility() != View.VISIBLE) return;
        
        TranslateAnimation slideOut = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, -1f
        );
        slideOut.setDuration(300);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            
            @Override
            public void onAnimationEnd(Animation animation) {
                if (transactionNotificationBanner != null) {
                    // GONE is applied only when the slide ends, so the banner keeps its space
                    // during the 300 ms animation.
                    transactionNotificationBanner.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        transactionNotificationBanner.startAnimation(slideOut);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stop periodic notifications
        if (notificationHandler != null && notificationRunnable != null) {
            // Stops the banner loop when the view goes away, since its runnable touches this
            // view's banner.
            notificationHandler.removeCallbacks(notificationRunnable);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Pause notifications
        if (notificationHandler != null && notificationRunnable != null) {
            // Pauses the loop while the screen is not in front; onResume starts it again.
            notificationHandler.removeCallbacks(notificationRunnable);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Resume notifications
        if (view != null && transactionNotificationBanner != null) {
            // view is set once onCreateView has run. Restarting goes through the same removal, so
            // the loop already started in initViews is not doubled on the first resume.
            startPeriodicNotifications();
        }
    }
}
