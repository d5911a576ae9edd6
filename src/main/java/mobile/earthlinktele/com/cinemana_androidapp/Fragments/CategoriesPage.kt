/*
 * Fragment that fetches the category list from a fixed endpoint and shows it in a vertical list,
 * with a progress spinner and a retry button. Each view creation starts a fetch, and the OkHttp
 * callback parses the JSON off the main thread. The callback then posts either the list update or
 * an error dialog to the UI thread. The adapter holds the same list object that the fragment
 * clears and refills, so changes show after notifyDataSetChanged.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import java.io.IOException
import kotlinx.android.synthetic.main.categories_page.view.*
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.CategoriesAdapter
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.CategoryParent
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.WServices
import mobile.earthlinktele.com.cinemana_androidapp.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException

class CategoriesPage : Fragment() {

    /**
     * Created in onCreate, which runs before onCreateView, so it is ready when the first fetch
     * starts.
     */
    internal lateinit var wServices: WServices
    internal lateinit var categoriesAdapter: CategoriesAdapter
    internal lateinit var progressBar: ProgressBar
    internal lateinit var retryButton: ImageView
    private var mRecyclerView: RecyclerView? = null

    internal var categoriesUrl = "http://media.example/api/android/categoryLangFreqVideo"
    /**
     * Passed by reference to the adapter, cleared at each fetch and refilled on the UI thread.
     */
    internal var categoriesData: MutableList<CategoryParent> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wServices = WServices(activity)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.categories_page, container, false)

        view.apply {
            mRecyclerView = categoriesRV.apply {
                layoutManager =
                        LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                categoriesAdapter = CategoriesAdapter(categoriesData)
                adapter = categoriesAdapter
            }

            progressBar = circleProgress

            retryButton = tryAgain.apply {
                // Retry hides itself first, so it cannot be tapped again until a fetch fails and
                // shows it.
                setOnClickListener {
                    it.visibility = View.GONE
                    getCategories()
                }
            }
        }

        // Runs on every view creation, for example after returning from the back stack, so a fresh
        // list is fetched each time.
        getCategories()
        return view
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    private fun getCategories() {
        // Clearing first makes each fetch replace the old categories instead of appending to them.
        categoriesData.clear()
        progressBar.visibility = View.VISIBLE

        // OkHttp invokes these callbacks on a background thread, so every view change below is
        // posted with runOnUiThread.
        wServices.getResponse(categoriesUrl, object : Callback {

            //<editor-fold desc="onFailure">
            override fun onFailure(call: Call, e: IOException) {

                // The activity is null once the fragment is detached; then the failure is dropped
                // and no UI is touched.
                if (activity != null && !activity.isFinishing)

                    activity.runOnUiThread(object : Runnable {
                        override fun run() {
                            retryButton.visibility = View.VISIBLE
                            progressBar.visibility = View.INVISIBLE
                        }
                    })
            }
            //</editor-fold>

            override fun onResponse(call: Call, response: Response) {

                // The body can be read only once; it is read here, off the main thread, before
                // parsing.
                val responseStr = response.body().string()

                try {

                    // A body that is not a JSON array throws JSONException here and lands in the
                    // catch below.
                    val categoryDataJsonArr = JSONArray(responseStr)
                    val receivedCategories = wServices.getCategories(categoryDataJsonArr)

                    if (activity != null && !activity.isFinishing)

                        activity.runOnUiThread(object : Runnable {
                            override fun run() {
                                // The list changes on the UI thread, where the adapter reads it.
                                categoriesData.addAll(receivedCategories)
                                categoriesAdapter.notifyDataSetChanged()
                                progressBar.visibility = View.INVISIBLE
                                categoriesAdapter.notifyDataSetChanged()

                            }
                        })
                } catch (e: JSONException) {

                    // On a parse error the user sees a cancelable dialog whose OK button only
                    // closes it, and the retry button comes back.
                    if (activity != null && !activity.isFinishing)

                        activity.runOnUiThread(object : Runnable {
                            override fun run() {
                                val alertDialog = AlertDialog.Builder(activity)
                                alertDialog.setTitle(R.string.txt_sorry)
                                alertDialog.setMessage(R.string.txt_cinemana_error)
                                alertDialog.setCancelable(true)
                                alertDialog.setPositiveButton(
                                        R.string.txt_ok) { dialog, which -> }
                                alertDialog.show()

                                progressBar.visibility = View.GONE
                                retryButton.visibility = View.VISIBLE
                            }
                        })
                    e.printStackTrace()
                }

            }
        })
    }

    companion object {
        /**
         * Arguments start empty; the fragment reads none of them.
         */
        fun newInstance(): CategoriesPage {
            val args = Bundle()
            val fragment = CategoriesPage()
            fragment.arguments = args
            return fragment
        }
    }
}
