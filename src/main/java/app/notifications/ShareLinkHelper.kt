/*
 * Builds a shareable short link for a signed-in user. The user id, the mainLotericaCode
 * preference, a visibility flag, a timestamp and the display name are packed into one string. That
 * string is encrypted with two keys read from a secret store at construction, URL-encoded into a
 * share page address and wrapped in a short dynamic link. The link reaches the caller's callback
 * asynchronously through ShareLinkCallback, on success or failure. Signed-out or anonymous users,
 * and users with a blank code, get the plain short-link base URL at once instead.
 */
package app.notifications

import android.content.Context
import android.net.Uri
import app.crypto.Encryptor
import rules.LotteryRules
import preferences.LotteryPreferences
import app.tasks.TaskListener
import dates.DateFormatter
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink
import java.net.URLEncoder
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class ShareLinkHelper(val context: Context) {

    /**
     * Both keys are fetched once when the helper is created, so constructing it reads the secret
     * store even if share is never called.
     */
    val key1: String
    val key2: String

    init {
        val application = LoteriaApplication.get()
        val secretStore = SecretStoreBuilder(application, true).build()
        key1 = secretStore.get("enckey1")
        key2 = secretStore.get("enckey2")
    }

    /**
     * Método para compartilhar o link
     */
    fun share(callback: (String) -> Unit) {
        val mainLotericaCode = LotteryPreferences.preferences(null).getString("mainLotericaCode", "")
        val firebaseUser = FirebaseAuth.getInstance().currentUser//Recupera o usuário atual

        //Se o usuário está logado é feito o tratamento aqui
        if (firebaseUser != null && !firebaseUser.isAnonymous && !LotteryRules.isBlank(mainLotericaCode)) {
            val shareCallback = ShareLinkCallback(0, callback, this)

            val baseUrl = context.getString(R.string.firebase_share_url) + "/externalLinks/share/share.html"
            val uid = FirebaseAuth.getInstance().currentUser?.uid
            val mainLotericaCodeX = LotteryPreferences.preferences(null).getString("mainLotericaCode", "")
            val name = LotteryPreferences.displayName(null)
            // showLoterica defaults to true, so a missing preference is encoded as 1.
            val showLoterica = if (LotteryPreferences.preferences(null).getBoolean("showLoterica", true)) 1 else 0

            // uid and the code are read a second time here; if either is null, share throws
            // instead of calling the callback.
            if (uid == null || mainLotericaCodeX == null) {
                throw Exception("wrong param")
            }

            //Recupera os dados
            val algKey = Encryptor(0)
            //Recupera os dados
            val nowBr = Date()
            val tz = TimeZone.getDefault()

            val tzBrHs = Calendar.getInstance(tz)
            tzBrHs.time = nowBr

            // The raw payload is semicolon-separated key=value pairs: uid u1, code 42 and the flag
            // off give iu=u1;il=42;sts=0;dl= followed by this timestamp, with ;ln= and the trimmed
            // name appended only when the name is not blank.
            val dateStr = DateFormatter.format(tzBrHs.time, "dd/MM/yyyy HH:mm:ss")

            //Gera a string crua
            var rawStr = "iu=".plus(uid).plus(";il=").plus(mainLotericaCodeX).plus(";sts=").plus(showLoterica).plus(";dl=").plus(dateStr)

            //Acrescenta o nome
            if (name.isNotBlank()) {
                rawStr = rawStr.plus(";ln=").plus(name.trim())
            }

            //Gera os dados
            val enc = algKey.encrypt(key1, key2, rawStr)

            //Gera o link
            val encodeEnc = URLEncoder.encode(enc, "UTF-8")

            //Une o código do firebase ao código recuperado
            val finalUrl = baseUrl.plus("?").plus("ul=").plus(encodeEnc)

            //Une a url do shortlink do firebase
            var firebaseShortLinkUrl = context.getString(R.string.firebase_shortlink_url) + "/d"

            //Adiciona dados do usuário para exibir durante o compartilhamento
            val linkBuilder = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(finalUrl))
                .setDomainUriPrefix(firebaseShortLinkUrl)
                .setSocialMetaTagParameters(DynamicLink.SocialMetaTagParameters.Builder()
                    .setTitle(LotteryPreferences.displayName(null))
                    .setDescription(context.getString(R.string.compartilhar_texto))
                    .setImageUrl(Uri.parse(context.getString(R.string.compartilhar_imagem))).build())
                .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
            // Success goes through ShortLinkSuccessHandler to shareCallback and failure goes to
            // shareCallback directly, with TaskListener kinds 3 and 4 selecting those two roles.
            val successHandler = ShortLinkSuccessHandler(shareCallback, 0)
            linkBuilder
                .addOnSuccessListener(TaskListener(successHandler, 3))
                .addOnFailureListener(TaskListener(shareCallback, 4))
            return
        }

        //Se não estiver logado é tratado aqui
        callback(context.getString(R.string.firebase_shortlink_url))
    }
}
