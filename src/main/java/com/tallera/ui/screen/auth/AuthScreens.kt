/*
 * Holds the login and registration screens. Login keeps its e-mail, password, phone and SMS-code
 * text in remembered state and passes every request to AuthViewModel. That view model's isLoading
 * and error flows disable the buttons and feed the shared ErrorText. A toggle swaps the e-mail
 * form for a two-press phone flow that first sends a code and then verifies it. Registration moves
 * a remembered step counter from 1 to 3: it creates the account, then requires an uploaded main
 * photo through camera or gallery launchers that ask for permission first, then finalizes with or
 * without the current location.
 */
package com.tallera.ui.screen.auth

import android.Manifest
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.tallera.stub.google.GoogleSignInStandIn
import com.tallera.ui.component.TalleRaBrandMark
import com.tallera.ui.theme.TalleRaColors
import com.tallera.viewmodel.AuthViewModel
import com.tallera.viewmodel.LocationHolder
import com.tallera.viewmodel.PhotoUploadViewModel
import kotlinx.coroutines.launch

// State accessors that the screens' lambdas use.
internal fun getLoginEmail(state: MutableState<String>) = state.value
/**
 * These are thin wrappers over .value; getLoginIsLoading is also how LoginButtonContent reads the
 * loading flag.
 */
internal fun setLoginEmail(state: MutableState<String>, value: String) { state.value = value }
internal fun getLoginPassword(state: MutableState<String>) = state.value
internal fun setLoginPassword(state: MutableState<String>, value: String) { state.value = value }
internal fun getLoginIsLoading(state: State<Boolean>) = state.value
internal fun setRegisterShowPhotoSheet(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setRegisterStep(state: MutableState<Int>, value: Int) { state.value = value }

/**
 * Draws the message in the error colour with vertical padding, and draws nothing, taking no space,
 * when error is null.
 */
@Composable
private fun ErrorText(error: String?) {
    if (error != null) {
        Text(error, color = TalleRaColors.errorLight, fontSize = 14.sp, modifier = Modifier.padding(vertical = 8.dp))
    }
}

/**
 * E-mail and password, Google, or a code sent by SMS. A new Google account goes on to onboarding.
 */
@Composable
fun LoginScreen(
    onLoginSuccess: () -> Unit,
    onNavigateToRegister: () -> Unit,
    onNavigateToOnboarding: () -> Unit = LoginNoOp,
    viewModel: AuthViewModel = hiltViewModel()
) {
    // The typed text lives in remembered state, which survives recomposition but is reset when the
    // screen leaves composition.
    val emailState = remember { mutableStateOf("") }
    val passwordState = remember { mutableStateOf("") }
    // Kept as a State rather than a delegated value, so the same object can be handed to
    // LoginButtonContent and read there.
    val isLoadingState = viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()
    val phoneMode = remember { mutableStateOf(false) }
    val phone = remember { mutableStateOf("") }
    val code = remember { mutableStateOf("") }
    val codeSent = remember { mutableStateOf(false) }
    // The submit object is rebuilt only when the view model or the success callback changes. It
    // receives the text state objects, not snapshots of their text.
    val login = remember(viewModel, onLoginSuccess) {
        LoginSubmit(viewModel, onLoginSuccess, emailState, passwordState)
    }
    // Keyed on the State object, which collectAsState keeps the same across recompositions, so one
    // LoginButtonContent serves the whole visit.
    val buttonContent = remember(isLoadingState) { LoginButtonContent(isLoadingState) }

    Column(
        modifier = Modifier.fillMaxSize().background(TalleRaColors.backgroundLight).verticalScroll(rememberScrollState()).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(32.dp))
        TalleRaBrandMark(animated = false)
        Spacer(Modifier.height(24.dp))
        // phoneMode picks which form is shown; the other form's typed text stays in its state and
        // comes back when the user toggles back.
        if (!phoneMode.value) {
            OutlinedTextField(
                value = getLoginEmail(emailState),
                onValueChange = LoginSetEmail(emailState),
                label = { Text("E-mail") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = getLoginPassword(passwordState),
                onValueChange = LoginSetPassword(passwordState),
                label = { Text("Senha") },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp)
            )
            ErrorText(error)
            // Blank fields are reported through the view model's error, so the message appears in
            // the same ErrorText as errors the view model sets itself. Login runs only when both
            // fields are filled, and whitespace-only text counts as blank.
            Button(
                onClick = {
                    if (getLoginEmail(emailState).isBlank() || getLoginPassword(passwordState).isBlank()) {
                        viewModel.setError("Preencha e-mail e senha")
                    } else login()
                },
                enabled = !getLoginIsLoading(isLoadingState),
                colors = ButtonDefaults.buttonColors(containerColor = TalleRaColors.primary),
                modifier = Modifier.fillMaxWidth().height(52.dp)
            ) { with(buttonContent) { Content() } }
        } else {
            OutlinedTextField(
                value = phone.value,
                onValueChange = { phone.value = it },
                label = { Text("Telefone") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                modifier = Modifier.fillMaxWidth()
            )
            // The code field appears only after sendSmsOtp has called back and set codeSent.
            if (codeSent.value) {
                OutlinedTextField(
                    value = code.value,
                    onValueChange = { code.value = it },
                    label = { Text("Código SMS") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp)
                )
            }
            ErrorText(error)
            // One button drives the whole phone flow, and the when checks run in order. With a
            // phone entered and no code sent yet, the first press sends the code. A press with an
            // empty code then shows "Informe o código". Once a code is typed, the next press
            // verifies it with the current phone text.
            Button(
                onClick = {
                    when {
                        phone.value.isBlank() -> viewModel.setError("Informe o telefone")
                        !codeSent.value -> viewModel.sendSmsOtp(phone.value) { codeSent.value = true }
                        code.value.isBlank() -> viewModel.setError("Informe o código")
                        else -> viewModel.verifySmsOtp(phone.value, code.value, onLoginSuccess)
                    }
                },
                enabled = !getLoginIsLoading(isLoadingState),
                colors = ButtonDefaults.buttonColors(containerColor = TalleRaColors.primary),
                modifier = Modifier.fillMaxWidth().height(52.dp)
            ) { Text(if (codeSent.value) "Verificar código" else "Enviar código", fontSize = 16.sp, fontWeight = FontWeight.Bold) }
        }
        Spacer(Modifier.height(12.dp))
        // signIn returns a Result. On success, the token goes to loginWithGoogle with a callback
        // object built from both navigation callbacks; on failure, the exception's message goes to
        // the error state.
        OutlinedButton(
            onClick = {
                GoogleSignInStandIn.signIn()
                    .onSuccess { token -> viewModel.loginWithGoogle(token, LoginGoogleResult(onNavigateToOnboarding, onLoginSuccess)) }
                    .onFailure { viewModel.setError(it.message) }
            },
            modifier = Modifier.fillMaxWidth().height(52.dp)
        ) { Text("Entrar com Google", color = TalleRaColors.textPrimary) }
        // Clears the error before switching forms, so a message from one form is not shown under
        // the other.
        TextButton(onClick = { viewModel.setError(null); phoneMode.value = !phoneMode.value }) {
            Text(if (phoneMode.value) "Entrar com e-mail" else "Entrar com telefone", color = TalleRaColors.primary)
        }
        TextButton(onClick = onNavigateToRegister) {
            Text("Não tem conta? Cadastre-se", color = TalleRaColors.textSecondary)
        }
    }
}

/**
 * Three steps: the account (name, e-mail, password), a profile photo from the camera or the
 * gallery, and the location, which goes out with finalizeRegistration before [onRegistered].
 */
@Composable
fun RegisterScreen(
    onRegistered: () -> Unit,
    onBack: () -> Unit,
    // Held by the activity: finalizeRegistration goes on after this screen has gone.
    viewModel: AuthViewModel = hiltViewModel(LocalContext.current as ComponentActivity),
    photoViewModel: PhotoUploadViewModel = hiltViewModel(),
    locationHolder: LocationHolder = hiltViewModel()
) {
    // Steps are 1, 2 and 3; the when below treats any value other than 1 or 2 as the location
    // step.
    val stepState = remember { mutableIntStateOf(1) }
    val showPhotoSheetState = remember { mutableStateOf(false) }
    val name = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val isLoading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()
    val isUploading by photoViewModel.isUploading.collectAsState()
    val uploadSuccess by photoViewModel.uploadSuccess.collectAsState()
    val photoError by photoViewModel.error.collectAsState()
    val scope = rememberCoroutineScope()
    // Holds the file Uri handed to the camera, because the TakePicture result only reports whether
    // a picture was written, not where.
    val pendingCameraUri = remember { mutableStateOf<Uri?>(null) }

    // The upload happens only when the camera reports success and a pending Uri exists; a
    // cancelled capture uploads nothing.
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        pendingCameraUri.value?.takeIf { taken }?.let { photoViewModel.uploadPhoto(it, isMain = true) }
    }
    // GetContent returns null when the user backs out of the picker, and then the upload is
    // skipped.
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { photoViewModel.uploadPhoto(it, isMain = true) }
    }
    // If createTempPhotoUri returns null, the camera is not opened. Otherwise the Uri is stored
    // before launching, so the result callback can find it.
    val cameraPermLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) photoViewModel.createTempPhotoUri()?.let { pendingCameraUri.value = it; cameraLauncher.launch(it) }
    }
    val galleryPermLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) galleryLauncher.launch("image/*")
    }
    // Runs in the composition's coroutine scope, so it is cancelled if the screen leaves
    // composition before it ends. Without location, or when getCurrentLocation returns null,
    // finalizeRegistration receives null latitude and longitude. onRegistered runs only after
    // finalizeRegistration has returned.
    fun finish(withLocation: Boolean) {
        scope.launch {
            val coords = if (withLocation) locationHolder.locationManager.getCurrentLocation() else null
            viewModel.finalizeRegistration(name.value, coords?.lat, coords?.lng)
            onRegistered()
        }
    }
    // Either answer finishes registration: granted tries for coordinates, and denied finishes
    // without them, the same as the "Agora não" button.
    val locationPermLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        finish(withLocation = granted)
    }

    Column(
        modifier = Modifier.fillMaxSize().background(TalleRaColors.backgroundLight).verticalScroll(rememberScrollState()).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text("Passo ${stepState.intValue} de 3", color = TalleRaColors.textSecondary)
        when (stepState.intValue) {
            1 -> {
                Text("Crie sua conta", style = MaterialTheme.typography.headlineMedium)
                OutlinedTextField(name.value, { name.value = it }, label = { Text("Nome") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(email.value, { email.value = it }, label = { Text("E-mail") }, singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email), modifier = Modifier.fillMaxWidth())
                OutlinedTextField(password.value, { password.value = it }, label = { Text("Senha") }, singleLine = true,
                    visualTransformation = PasswordVisualTransformation(), modifier = Modifier.fillMaxWidth())
                ErrorText(error)
                // The checks run in order and stop at the first failure. For example, an e-mail of
                // "user.mail" fails the '@' check; a five-character password fails the length
                // check, while six characters pass. register is called only when all checks pass.
                Button(
                    onClick = {
                        when {
                            name.value.isBlank() -> viewModel.setError("Informe seu nome")
                            !email.value.contains('@') -> viewModel.setError("E-mail inválido")
                            password.value.length < 6 -> viewModel.setError("A senha precisa de 6 caracteres ou mais")
                            else -> viewModel.register(email.value, password.value, name.value, RegisterGoToStepTwo(stepState))
                        }
                    },
                    enabled = !isLoading,
                    colors = ButtonDefaults.buttonColors(containerColor = TalleRaColors.primary),
                    modifier = Modifier.fillMaxWidth().height(52.dp)
                ) { if (isLoading) CircularProgressIndicator(Modifier.height(24.dp)) else Text("Criar conta") }
                TextButton(onClick = onBack) { Text("Já tem uma conta? Entrar", color = TalleRaColors.textSecondary) }
            }
            2 -> {
                Text("Sua foto de perfil", style = MaterialTheme.typography.headlineMedium)
                Text(if (uploadSuccess) "Foto enviada!" else "Adicione uma foto para aparecer no Descobrir", color = TalleRaColors.textSecondary)
                ErrorText(photoError)
                if (isUploading) CircularProgressIndicator()
                OutlinedButton(onClick = { setRegisterShowPhotoSheet(showPhotoSheetState, true) }, modifier = Modifier.fillMaxWidth()) {
                    Text(if (uploadSuccess) "Trocar foto" else "Adicionar foto")
                }
                // Continuing needs a finished upload: uploadSuccess must be true and no upload in
                // progress, so a replacement upload that is still running blocks it.
                Button(
                    onClick = { setRegisterStep(stepState, 3) },
                    enabled = uploadSuccess && !isUploading,
                    colors = ButtonDefaults.buttonColors(containerColor = TalleRaColors.primary),
                    modifier = Modifier.fillMaxWidth().height(52.dp)
                ) { Text("Continuar") }
            }
            else -> {
                Text("Sua localização", style = MaterialTheme.typography.headlineMedium)
                Text("Usamos sua localização para mostrar pessoas perto de você.", color = TalleRaColors.textSecondary)
                // The tap only asks for fine location; finishing happens in the permission
                // callback.
                Button(
                    onClick = { locationPermLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION) },
                    colors = ButtonDefaults.buttonColors(containerColor = TalleRaColors.primary),
                    modifier = Modifier.fillMaxWidth().height(52.dp)
                ) { Text("Permitir localização") }
                TextButton(onClick = { finish(withLocation = false) }) { Text("Agora não", color = TalleRaColors.textSecondary) }
            }
        }
    }

    // The camera and gallery choices are the dialog's confirm and dismiss buttons; both action
    // objects receive the sheet state.
    if (showPhotoSheetState.value) {
        AlertDialog(
            onDismissRequest = { setRegisterShowPhotoSheet(showPhotoSheetState, false) },
            title = { Text("Adicionar foto") },
            confirmButton = { TextButton(onClick = RegisterTakePhoto(cameraPermLauncher, showPhotoSheetState)) { Text("Câmera") } },
            dismissButton = { TextButton(onClick = RegisterPickGalleryPhoto(galleryPermLauncher, showPhotoSheetState)) { Text("Galeria") } }
        )
    }
    // The view model is held by the activity, so an error from an earlier visit could still be in
    // its error flow; this clears it once when the screen enters composition. It runs after the
    // first frame, so that frame can still show the old error.
    LaunchedEffect(Unit) { viewModel.setError(null) }
}
